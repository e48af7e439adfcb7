/*
 * Holds one track's text and a list of position entries for it, plus a sync key.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.generateId

@JsonClass(generateAdapter = true)
class TrackSTTNet {
    var posInfo: List<TrackSTTPosInfoNet>? = null
    var synckey: Long = 0
    var text: String = ""

    companion object {
        /**
         * Passes a fixed label and the given trackId to generateId.
         */
        fun getSyncKeyId(trackId: String): Long {
            return generateId("TrackSTTNet", trackId)
        }
    }
}
