package com.tencent.wehear.module.tts

import com.squareup.moshi.JsonClass

/**
 * The generated adapter uses these snake_case names as the JSON keys. speed, pitch and format
 * default to 1.
 */
@JsonClass(generateAdapter = true)
class WXTTSRequestBody(
    var requestId: Long,
    var token: String,
    var text_utf8: String,
    var speed: Int = 1,
    var model_name: String,
    var key_prefix: String,
    var version: String,
    var volume: Int,
    var pitch: Int = 1,
    var format: Int = 1,
)
