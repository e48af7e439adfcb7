/*
 * Hosts a React Native explore page whose JS side reports two scroll views by tag and index, and
 * links them so that each one mirrors the other's scroll position. Once both views are known, it
 * hooks layout changes on their first children into a height check that logs issues while the two
 * content heights differ. Views are first looked up by id in the root view, then through the React
 * UI manager. On pause it posts a reload event, and on resume it stores this tab and the visit
 * time in the current user's prefs.
 */
package com.tencent.wehear.business.home

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.OverScroller
import android.widget.ScrollView
import app.central.AppLoggers
import app.central.PrefsProvider
import com.facebook.react.uimanager.UIManagerModule
import com.tencent.wehear.R
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import org.koin.core.component.get
import com.qmuiteam.qmui.util.QMUIReflectHelper
import app.bus.EventBus
import app.subscribe.ReloadEvent

class ExploreFragment: SimpleReactFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Each event sets only one tag and view, so linking can only finish on the event that
     * completes the pair.
     */
    private var primaryScrollTag = ViewGroup.NO_ID
    private var primaryScrollView: ScrollView? = null
    private var secondaryScrollTag = ViewGroup.NO_ID
    private var secondaryScrollView: ScrollView? = null
    private var primaryScroller: OverScroller? = null
    private var secondaryScroller: OverScroller? = null

    /**
     * Content height of the primary list's first child; currentContentHeight holds the
     * secondary's, and layout listeners set both.
     */
    @JvmField var cachedContentHeight = 0
    private var currentContentHeight = 0
    private var jankCheckCount = 0
    /**
     * -1 means no mismatch is in progress; jankThreshold doubles each time a repeat is logged.
     */
    private var jankStartTime = -1L
    private var jankThreshold = 20

    // Reports layout passes that keep running while the two content heights differ.
    fun checkContentHeightJank() {
        // While the heights differ, counting starts at 1 and a repeat is logged whenever the count
        // hits a multiple of the threshold, which then doubles: logs come at 20 (threshold becomes
        // 40), then 40 (becomes 80), then 80, 160 and so on.
        val isJank = cachedContentHeight != currentContentHeight
        if (isJank) {
            if (jankStartTime == -1L) {
                jankStartTime = SystemClock.elapsedRealtime()
                jankCheckCount = 1
                jankThreshold = 20
            } else {
                ++jankCheckCount
                if (jankCheckCount % jankThreshold == 0) {
                    jankThreshold *= 2
                    LogCollect.logIssue(0L, "ExploreJank", "HeightCalculateDeadLoop", "", jankCheckCount, false)
                }
            }
        } else {
            // When the heights match again after a mismatch, the elapsed milliseconds and the pass
            // count are logged, and the state resets for the next mismatch.
            if (jankStartTime != -1L) {
                LogCollect.logIssue(
                    0L,
                    "ExploreJank",
                    "HeightNotEqual",
                    "time=${SystemClock.elapsedRealtime() - jankStartTime}",
                    jankCheckCount,
                    false
                )
                jankStartTime = -1L
                jankThreshold = 20
                jankCheckCount = 0
            }
        }
    }

    /**
     * The bottom inset is ignored by always returning 0.
     */
    override fun proxyInsetBottom(insetBottom: Float): Float {
        return 0f
    }

    override fun onHandleJSEvent(jsEvent: RNJSEvent) {
        if (jsEvent.eventName == "StoreListContentSizeChanged") {
            // Events without a data map are dropped before any state changes.
            val map = jsEvent.params.getMapSafe("data")
            if (map == null) {
                return
            }
            val tag = map.getIntSafe("scrollViewTag")
            val index = map.getIntSafe("index")
            AppLoggers.defaultLogger.i(TAG, "StoreListContentSizeChanged received: tag =$tag, index = $index")
            try {
                // Index 1 sets the primary view and index 2 the secondary; any other index changes
                // nothing but still falls through to the linking below with the views stored
                // earlier.
                if (index == 1) {
                    primaryScrollTag = tag
                    primaryScrollView =
                        rootView.findViewById<View>(primaryScrollTag) as? ScrollView
                    if (primaryScrollView == null) {
                        // If the tag is not found in the root view, the React UI manager is asked
                        // to resolve it; the view stays null if that fails or the result is not a
                        // ScrollView.
                        primaryScrollView =
                            mReactContext?.getNativeModule(UIManagerModule::class.java)
                                ?.resolveView(primaryScrollTag) as? ScrollView
                        AppLoggers.defaultLogger.i(TAG, "StoreListContentSizeChanged, find tag1 null: $tag")
                    } else {
                        AppLoggers.defaultLogger.i(TAG, "StoreListContentSizeChanged, find tag1 : $tag")
                    }
                } else if (index == 2) {
                    secondaryScrollTag = tag
                    secondaryScrollView =
                        rootView.findViewById<View>(secondaryScrollTag) as? ScrollView
                    if (secondaryScrollView == null) {
                        secondaryScrollView =
                            mReactContext?.getNativeModule(UIManagerModule::class.java)
                                ?.resolveView(secondaryScrollTag) as? ScrollView
                        AppLoggers.defaultLogger.i(TAG, "StoreListContentSizeChanged, find tag2 null: $tag")
                    } else {
                        AppLoggers.defaultLogger.i(TAG, "StoreListContentSizeChanged, find tag2 : $tag")
                    }
                }
            } catch (t: Throwable) {
                // Lookup errors are only logged, so linking can still go ahead with whatever views
                // are already stored.
                AppLoggers.defaultLogger.e(TAG, "StoreListContentSizeChanged err", t)
            }
            // Nothing is linked until both views are known, which takes at least one event for
            // each index.
            val primaryScrollView = primaryScrollView ?: return
            val secondaryScrollView = secondaryScrollView ?: return

            primaryScrollView.overScrollMode = View.OVER_SCROLL_NEVER
            secondaryScrollView.overScrollMode = View.OVER_SCROLL_NEVER

            // Each scroll view's private mScroller field is read by reflection and kept on the
            // fragment.
            primaryScroller = QMUIReflectHelper.getFieldValue(primaryScrollView, "mScroller") as OverScroller?
            secondaryScroller = QMUIReflectHelper.getFieldValue(secondaryScrollView, "mScroller") as OverScroller?

            if ((primaryScrollView.getTag(R.id.rn_scroll_bind_id) as? Int
                    ?: ViewGroup.NO_ID) != secondaryScrollTag
            ) {
                // The bind tag records the partner view's tag, so these listeners are installed
                // once per pairing and replaced only when the partner's tag changes.
                primaryScrollView.clipChildren = false
                (primaryScrollView.parent as? ViewGroup)?.clipChildren = false
                primaryScrollView.setTag(R.id.rn_scroll_bind_id, secondaryScrollTag)
                // Scrolling is copied to the partner; the partner's own listener then scrolls back
                // to the same spot, and that stops the round trip because scrollTo with an
                // unchanged position fires no change.
                primaryScrollView.setOnScrollChangeListener { _, scrollX, scrollY, _, _ ->
                    secondaryScrollView.scrollTo(scrollX, scrollY)
                }
                // The parent is asked not to intercept while the viewport's bottom has not passed
                // the content: height 800, scrollY 200 and child height 1200 give 1000 <= 1200, so
                // the parent stays out. Returning false lets the scroll view still handle the
                // touch.
                primaryScrollView.setOnTouchListener { v, event ->
                    primaryScrollView.parent?.requestDisallowInterceptTouchEvent(
                        primaryScrollView.height + primaryScrollView.scrollY <= primaryScrollView.getChildAt(
                            0
                        ).height
                    )
                    false
                }
            }
            if ((secondaryScrollView.getTag(R.id.rn_scroll_bind_id) as? Int
                    ?: ViewGroup.NO_ID) != primaryScrollTag
            ) {
                // Same binding as above in the other direction, keyed on the primary view's tag.
                secondaryScrollView.clipChildren = false
                (secondaryScrollView.parent as? ViewGroup)?.clipChildren = false
                secondaryScrollView.setTag(R.id.rn_scroll_bind_id, primaryScrollTag)
                secondaryScrollView.setOnScrollChangeListener { _, scrollX, scrollY, _, _ ->
                    primaryScrollView.scrollTo(scrollX, scrollY)
                }
                secondaryScrollView.setOnTouchListener { v, event ->
                    secondaryScrollView.parent?.requestDisallowInterceptTouchEvent(
                        secondaryScrollView.height + secondaryScrollView.scrollY <= secondaryScrollView.getChildAt(
                            0
                        ).height
                    )
                    false
                }
            }

            // Layout listeners go on each list's first child, so both views must already have one.
            if (primaryScrollView.childCount > 0 && secondaryScrollView.childCount > 0) {
                val primaryChild = primaryScrollView.getChildAt(0)
                val secondaryChild = secondaryScrollView.getChildAt(0)
                // A boolean tag on the child stops later events from adding a second listener to
                // the same view.
                if (primaryChild.getTag(R.id.rn_scroll_child_listener_bind) != true) {
                    primaryChild.setTag(R.id.rn_scroll_child_listener_bind, true)
                    // Every layout pass of either child updates its height and reruns the jank
                    // check, so each pass with differing heights counts toward the logs.
                    primaryChild.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
                        cachedContentHeight = bottom - top
                        checkContentHeightJank()
                    }
                }
                if (secondaryChild.getTag(R.id.rn_scroll_child_listener_bind) != true) {
                    secondaryChild.setTag(R.id.rn_scroll_child_listener_bind, true)
                    secondaryChild.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
                        currentContentHeight = bottom - top
                        checkContentHeightJank()
                    }
                }
            }
        }
    }

    override fun onPause() {
        // The reload event is posted before the base pause runs.
        EventBus.post(ReloadEvent())
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Without a user id nothing is stored.
        val userId = authService.getUserId() ?: return
        val pref = get<PrefsProvider>().editUserPrefs(userId)
        // Records this page as tab 0, together with the wall-clock time of the visit.
        pref.putInt("LAST_VISIT_TAB", 0)
        pref.putLong("LAST_VISIT_TIMESTAMP", System.currentTimeMillis())
        pref.apply()
    }
}
