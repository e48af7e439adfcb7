/*
 * Four long values carried in JSON under snake_case keys.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TrackSTTPosInfoNet {
    @Json(name = "ms_begin")
    var msBegin: Long = 0
    @Json(name = "ms_end")
    var msEnd: Long = 0
    @Json(name = "pos_begin")
    var posBegin: Long = 0
    @Json(name = "pos_end")
    var posEnd: Long = 0
}
