/*
 * Moshi model holding a nullable MemberHistoryNet list, a synckey and a total, which default to
 * null, 0 and 0.
 */
package com.tencent.wehear.pay

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MemberHistoryDataNet {
    @JvmField
    var history: MutableList<MemberHistoryNet>? = null
    @JvmField
    var synckey: Long = 0
    @JvmField
    var total: Int = 0
}
