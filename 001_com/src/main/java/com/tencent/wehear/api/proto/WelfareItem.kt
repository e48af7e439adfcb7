/*
 * Holds a welfare item's info text, integer source and optional member price card.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.central.MemberPriceItem

@JsonClass(generateAdapter = true)
class WelfareItem {
    var info: String? = null
    var source: Int = 0
    var membercard: MemberPriceItem? = null
}
