package app.di2

import app.central.ConfigProvider
import app.service.lazy.LazyServices
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener as ThemeApplyListener

class ThemeProviderImpl:ConfigProvider {
    /**
     * Not cached: every read asks LazyServices again for the first service.
     */
    override val config: ThemeApplyListener
        get() = LazyServices.getFirstService()
}
