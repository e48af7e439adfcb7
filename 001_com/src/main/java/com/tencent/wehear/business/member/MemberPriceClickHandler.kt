/*
 * Acts as the click callback for a membership price option. While the fragment is resumed, it logs
 * a click report for the product and then starts the purchase on the fragment's lifecycle scope.
 */
package com.tencent.wehear.business.member

import androidx.lifecycle.lifecycleScope
import com.tencent.wehear.core.central.MemberPriceItem
import com.tencent.wehear.core.report.LogCollect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pricing.isSpecialPrice
import app.member.purchaseMember

class MemberPriceClickHandler(private val fragment: MemberFragment, private val item: MemberPriceItem) : Function0<Unit> {
    public override fun invoke() {
        // Clicks that arrive while the fragment is not resumed are dropped, with no report and no
        // purchase.
        if (fragment.isResumed()) {
            // The report value is "0" for a special price and "1" for any other price.
            val it = if (isSpecialPrice(item)) "0" else "1"
            LogCollect.logCommonReport("member", item.productId, action = "click", value = it)
            // Starts the purchase without redispatching when already on the main thread, and sends
            // failures to the fragment's exception handler.
            fragment.lifecycleScope.launch(Dispatchers.Main.immediate + fragment.exceptionHandler) {
                fragment.purchaseMember(item)
            }
        }
    }
}
