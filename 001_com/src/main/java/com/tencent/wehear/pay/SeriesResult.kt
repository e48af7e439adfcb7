/*
 * Moshi model pairing msg, default empty, with ret, default 0.
 */
package com.tencent.wehear.pay

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SeriesResult {
    @JvmField
    var msg: String = ""
    @JvmField
    var ret: Int = 0
}
