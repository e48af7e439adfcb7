/*
 * Holds a decoded result: non-null baseResponse and audioFormat with initial values, plus nullable
 * audio data, URL and alignment lists.
 */
package com.tencent.wehear.module.tts

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WXTTSResult {
    var baseResponse: BaseResponse = BaseResponse()

    var audioFormat: String = ""

    var audioData: String? = null

    var audioUrl: String? = null

    var timeAlignments: List<Long>? = null

    var textAlignments: List<Long>? = null

    var clauseInfoMs: List<Long>? = null
}
