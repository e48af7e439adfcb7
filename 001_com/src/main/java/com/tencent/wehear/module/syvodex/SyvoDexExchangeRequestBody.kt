/*
 * Moshi body with idx, secs, and a source defaulting to "weeklyexchange".
 */
package com.tencent.wehear.module.syvodex

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SyvoDexExchangeRequestBody {
    var idx: Long = 0L
    var secs: Long = 0L
    var source: String = "weeklyexchange"
}
