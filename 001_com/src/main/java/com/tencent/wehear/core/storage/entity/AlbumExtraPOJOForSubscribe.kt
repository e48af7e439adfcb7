/*
 * Mutable Moshi model whose defaults (zero, false, null track id) stand whenever the JSON omits a
 * field or gives null.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AlbumExtraPOJOForSubscribe {
    var id: Long = 0

    var trackId: String? = null

    var isFinish: Boolean = false

    var albumProgress: Int = 0

    var lastListenTime: Long = 0

    var estimateTotalFileSize : Long = 0

    var totalWordCount:Long = 0
}
