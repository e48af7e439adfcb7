package pricing

import com.tencent.wehear.core.central.MemberPriceItem

/**
 * A price item is on special offer when it carries a promo label and a positive promo price, the
 * same test the purchase report uses to send the promo price in place of the list price.
 */
fun isSpecialPrice(item: MemberPriceItem): Boolean = !item.promoLabel.isNullOrBlank() && item.promoPrice > 0

@JvmName("isSpecialPriceOf")
fun MemberPriceItem.isSpecialPrice(): Boolean = isSpecialPrice(this)
