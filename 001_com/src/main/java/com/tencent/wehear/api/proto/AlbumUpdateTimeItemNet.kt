/*
 * Holds an optional albumid string and an updateTime Long that defaults to 0.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
class AlbumUpdateTimeItemNet {
    var albumid: String? = null

    var updateTime: Long = 0
}
