/*
 * Hosts the subscription tab as a React Native fragment. JS events update an unread-track count
 * and switch between the listen tab and the finder tab. Each switch rebuilds the scheme info from
 * getHashSchemeName. Scroll offset changes toggle a top divider and notify listener, and every
 * resume records the last visited tab for the current user. The ListenerCallback hooks are left
 * empty.
 */
package com.tencent.wehear.business.home.subscribe

import app.central.getAuthService
import android.graphics.Color
import android.view.View
import app.central.AppLoggers
import app.central.PrefsProvider
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import com.qmuiteam.qmui.kotlin.dip
import extensions.applyEdgeToEdge
import org.koin.core.component.get
import app.pagepanel.SystemBarStyle
import app.subscribe.SelectEffect
import app.theme.ListenerCallback
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class SubscribeNotifyFragment : SimpleReactFragment(), ListenerCallback {

    /**
     * Receives a tab index, always 0 here, and whether content is scrolled past 1dp.
     */
    var listener: ((tab: Int, isScrolled: Boolean) -> Unit)? = null

    /**
     * 0 selects the listen page, and any other value taken from the "show" field selects the
     * finder.
     */
    private var tabType = 0

    private var updateTrackCount = 0

    private var isScrolled = false

    override fun setListener(toolBar: QMUITopBarLayout) {
    }

    override fun cancel() {
    }

    override fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) {
    }

    /**
     * For example, tabType 0 with updateTrackCount 5 gives "listen_listen&badge=1", and with a
     * count of 0 it gives badge=0.
     */
    override fun getHashSchemeName(): String {
        return if (tabType == 0) {
            "listen_listen&badge=${if (updateTrackCount > 0) 1 else 0}"
        } else {
            "listen_finder"
        }
    }

    override fun onHandleJSEvent(jsEvent: RNJSEvent) {
        when (jsEvent.eventName) {
            "RNSubscriptionUpdateCountEvent" -> {
                jsEvent.params.getMapSafe("data")?.let {data ->
                    val updateTrackCount = data.getIntSafe("updateTrackCount")
                    AppLoggers.logger.i(TAG, "RNSubscriptionUpdateCountEvent, $data")
                    // A negative count skips the effect but is still stored, and it then reads as
                    // badge=0.
                    if (updateTrackCount >= 0) {
                        notifyEffect(SelectEffect(updateTrackCount))
                    }
                    this.updateTrackCount = updateTrackCount
                }
            }
            "RNSubscribeRecommendChanged" -> {
                jsEvent.params.getMapSafe("data")?.let {data ->
                    val showRecommend = data.getIntSafe("show")
                    AppLoggers.logger.i(TAG, "RNSubscribeRecommendChanged, $data, ${mSchemeInfo.action}, ${getHashSchemeName()}")
                    tabType = showRecommend
                    // Rebuilt after tabType changes so the scheme reflects the newly chosen tab.
                    mSchemeInfo = SchemeParts(mSchemeInfo.action, getHashSchemeName())
                }
            }
            else -> super.onHandleJSEvent(jsEvent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-sends the last known scroll state so the listener is in sync after returning.
        listener?.invoke(0, isScrolled)
        // update last visit tab index
        getAuthService().currentVid()?.let { vid ->
            val prefsProvider = get<PrefsProvider>()
            // Prefs are per user and keyed by vid, so nothing is written when no user is signed
            // in.
            val editor = prefsProvider.editUserPrefs(vid)
            editor.putInt("LAST_VISIT_SUBSCRIBE_TAB", 0)
            editor.putLong("LAST_VISIT_TIMESTAMP", System.currentTimeMillis())
            editor.apply()
        }
    }

    override fun onSetContentOffsetY(offset: Int) {
        mTopDivider?.apply {
            visibility = if (offset > dip(1)) View.VISIBLE else View.GONE
        }
        // Fires only when the offset crosses the 1dp threshold. Going 0→10px notifies once, and
        // 10→20px does not.
        if (isScrolled != offset > dip(1)) {
            isScrolled = offset > dip(1)
            listener?.invoke(0, offset > dip(1))
        }
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        rootView.applyEdgeToEdge()
        rootView.setBackgroundColor(Color.TRANSPARENT)
    }
}
