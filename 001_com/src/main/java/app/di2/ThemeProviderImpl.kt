package app.di2

import app.central.ConfigProvider
import app.service.lazy.LazyServices
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener

/**
 * Exposes as config whatever LazyServices.getFirstService yields, looked up again on every read
 * and never stored.
 */
class ThemeProviderImpl:ConfigProvider {
    override val config: IQMUISkinApplyListener
        get() = LazyServices.getFirstService()
}
