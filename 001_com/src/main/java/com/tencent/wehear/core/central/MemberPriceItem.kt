/*
 * Plain holder for one purchasable membership offer. Keys missing from the JSON keep these
 * defaults, such as -1 for price, months and promoPrice and empty strings for productId,
 * promoGroupId and name.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MemberPriceItem {

    var productId: String = ""
    var price: Long = -1L
    var months: Int = -1
    var promoLabel: String? = null
    var promoPrice: Long = -1L
    var promoGroupId: String = ""
    var name: String = ""
    var label: String? = null
    var promoPriceLabel: String? = null
    var action: Int = 0
    var actionWord: String = "购买"
    var canAutoRenewable: Boolean = false
    var highlight: Boolean = false
    var scheme: String? = null

}
