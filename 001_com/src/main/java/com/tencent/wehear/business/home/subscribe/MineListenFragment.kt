/*
 * Shows the "listen_mine" React Native page as subscribe tab index 2. When resumed, it reports the
 * tab and divider state to tabSelectionListener and saves the last visited tab and time in the
 * current account's prefs. When paused, it posts an event to show the player and tab bar and tells
 * the RN page to leave editing. Scroll offsets set the top divider's visibility, and the listener
 * hears only changes. The JS event handler, setListener and cancel have empty bodies.
 */
package com.tencent.wehear.business.home.subscribe

import android.view.View
import androidx.core.view.isVisible
import app.bus.EventBus
import app.theme.ListenerCallback
import app.central.PrefsProvider
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.event.RNShowPlayerAndTabBarEvent
import com.tencent.wehear.reactnative.event.RNShowPlayerAndTabBarType
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.qmuiteam.qmui.kotlin.dip
import insets.adjustTopInset
import org.koin.core.component.get
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class MineListenFragment : SimpleReactFragment(), ListenerCallback {
    /**
     * Receives this page's tab index, always 2, and whether the top divider is currently shown.
     */
    var tabSelectionListener: ((tabIndex: Int, hasBorder: Boolean) -> Unit)? = null

    /**
     * Last divider state reported to the listener; onSetContentOffsetY compares against it so
     * repeats are not reported.
     */
    private var topDividerVisible = false

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        rootView.adjustTopInset()
        // Color 0 is fully transparent, so whatever is behind the fragment shows through.
        rootView.setBackgroundColor(0)
    }

    override fun getHashSchemeName(): String {
        return "listen_mine"
    }

    override fun onHandleJSEvent(jsEvent: RNJSEvent) {
        when (jsEvent.eventName) {

        }
    }

    override fun onPause() {
        // Posted before super.onPause, so the player and tab bar are shown again when leaving this
        // page.
        EventBus.post(RNShowPlayerAndTabBarEvent(true, RNShowPlayerAndTabBarType.mylisten))

        // 重置 RN 页面 editing 状态
        sendRNJSEvent(
            WRRCTNativeEvent.createUpdatePageEditingStatus(
                false,
                RNShowPlayerAndTabBarType.mylisten.name,
                rnAppId
            )
        )

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reports the current divider state on every resume, so the tab bar's border matches this
        // page.
        tabSelectionListener?.invoke(2, topDividerVisible)
        // With no current vid, the last-visit prefs are not written.
        authService.currentVid()?.let {
            accountId ->
            val localData = get<PrefsProvider>().editUserPrefs(accountId.toLong())
            localData.putInt("LAST_VISIT_SUBSCRIBE_TAB", 2)
            localData.putLong("LAST_VISIT_TIMESTAMP", System.currentTimeMillis())
            localData.apply()
        }
    }

    override fun onSetContentOffsetY(dis: Int) {
        val topDivider = mTopDivider
        // The threshold is one dip in pixels: an offset of 0 hides the divider, and any offset
        // above dip(1) shows it.
        val showTopDivider = dis > dip(1)
        topDivider?.isVisible = showTopDivider
        // The listener is called only when visibility flips, not on every scroll step.
        if (topDividerVisible != showTopDivider) {
            topDividerVisible = showTopDivider
            tabSelectionListener?.invoke(2, showTopDivider)
        }
    }

    override fun setListener(topBar: QMUITopBarLayout) {
    }

    override fun cancel() {
    }
}
