/*
 * Zero-argument action that invokes the callback with no item and the flag true.
 */
package app.unlock

import com.tencent.wehear.core.central.SyvoDexExchangeItem

class ExchangeItemAcceptAction(
    private val callback: (SyvoDexExchangeItem?, Boolean) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        this.callback(null, true)
    }
}
