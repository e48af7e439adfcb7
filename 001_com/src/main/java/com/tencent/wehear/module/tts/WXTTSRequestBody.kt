package com.tencent.wehear.module.tts

import com.squareup.moshi.JsonClass

/**
 * The generated adapter maps these names to its own snake_case JSON keys. speed, pitch and format
 * default to 1.
 */
@JsonClass(generateAdapter = true)
class WXTTSRequestBody(
    var requestId: Long,
    var token: String,
    var textUtf8: String,
    var speed: Int = 1,
    var modelName: String,
    var keyPrefix: String,
    var version: String,
    var volume: Int,
    var pitch: Int = 1,
    var format: Int = 1,
)
