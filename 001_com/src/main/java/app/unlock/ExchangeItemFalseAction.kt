/*
 * Zero-argument action that hands its captured exchange item to the callback together with the
 * flag false.
 */
package app.unlock

import com.tencent.wehear.core.central.SyvoDexExchangeItem

class ExchangeItemFalseAction(
    private val callback: (SyvoDexExchangeItem?, Boolean) -> Unit,
    private val item: SyvoDexExchangeItem
) : Function0<Unit> {
    override fun invoke() {
        this.callback(item, false)
    }
}
