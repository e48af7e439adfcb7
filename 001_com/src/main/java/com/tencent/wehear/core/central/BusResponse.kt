/*
 * Mutable holder for an error code and message, filled by BusResponseJsonAdapter.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BusResponse {
    @JvmField
    var errCode: Int = 0

    @JvmField
    var msg: String = ""
}
