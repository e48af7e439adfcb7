/*
 * Moshi model for one history entry; absent keys leave giftId and status null, name empty, and
 * price and time -1.
 */
package com.tencent.wehear.pay

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MemberHistoryNet {
    @JvmField
    var giftId: String? = null
    @JvmField
    var name: String = ""
    @JvmField
    var price: Long = -1
    @JvmField
    var status: String? = null
    @JvmField
    var time: Long = -1
}
