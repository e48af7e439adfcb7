/*
 * Holds a server reply's numeric code and message, defaulting to 0 and empty.
 */
package com.tencent.wehear.module.tts

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BaseResponse {
    var ret: Int = 0
    var msg: String = ""
}
