package tab

import com.tencent.wehear.business.home.subscribe.SubscribeHostLayout
import home.HomeTabState

/** The selected home tab and subscribe tab, as the RN pages ask for them. */
object TabState {
    /** The home tab the home page last selected; the first tab before it is shown. */
    val appTabIndex: Int get() = HomeTabState.currentTab ?: 0

    /** Set by the subscribe host page whenever its selected page changes. */
    @JvmField
    var subscribeTabIndex: Int = SubscribeHostLayout.INITIAL_TAB_INDEX
}
