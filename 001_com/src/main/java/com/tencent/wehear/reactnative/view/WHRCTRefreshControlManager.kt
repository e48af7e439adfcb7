/*
 * Exposes a pull-to-refresh layout to React Native as the native component WHRCTRefreshControl.
 * Props from JS arrive in dp and are converted to pixels before they reach the layout. The pull
 * listener installed in addEventEmitters turns the layout's onMoveTarget and onRefresh callbacks
 * into MoveTargetEvent and RefreshEvent. Those events go out through UIManagerModule's dispatcher,
 * and the exported constants bind them to the JS handlers onMoveTarget and onRefresh.
 */
package com.tencent.wehear.reactnative.view

import dimen.DimenUtils
import com.facebook.react.common.MapBuilder
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.annotations.ReactProp
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout
import util.DisplayUtils

@ReactModule(name = WHRCTRefreshControlManager.REACT_CLASS)
class WHRCTRefreshControlManager: ViewGroupManager<WHPullRefreshLayout>() {

    companion object {
        const val REACT_CLASS = "WHRCTRefreshControl"
    }
    override fun getName(): String {
        return REACT_CLASS
    }

    /**
     * Each key is a native event name, mapped to the JS prop that receives it, so the names the
     * events report must equal these keys.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.builder<String, Any>()
            .put(
                "topRefresh",
                MapBuilder.of<String, String>("registrationName", "onRefresh")
            )
            .put(
                "moveTarget",
                MapBuilder.of<String, String>("registrationName", "onMoveTarget")
            )
            .build()
    }

    override fun addEventEmitters(reactContext: ThemedReactContext, view: WHPullRefreshLayout) {
        view.setOnPullListener(object : QMUIPullRefreshLayout.OnPullListener {
            override fun onMoveTarget(offset: Int) {
                // If the UIManagerModule lookup returns null, the safe calls drop the event
                // silently. The pixel offset is converted to dp and negated, so a downward pull is
                // reported as a negative number.
                reactContext.getNativeModule(UIManagerModule::class.java)?.eventDispatcher?.dispatchEvent(
                    MoveTargetEvent(
                        view.id,
                        -DisplayUtils.px2dp(view.context, offset),
                    )
                )
            }

            // Left empty, so movement of the refresh indicator is never forwarded to JS.
            override fun onMoveRefreshView(offset: Int) {

            }

            override fun onRefresh() {
                reactContext.getNativeModule(UIManagerModule::class.java)?.eventDispatcher?.dispatchEvent(
                    RefreshEvent(
                        view.id,
                    )
                )
            }
        })
    }

    override fun createViewInstance(reactContext: ThemedReactContext): WHPullRefreshLayout {
        return WHPullRefreshLayout(reactContext)
    }

    /**
     * When JS omits or resets the prop, it falls back to true, so refreshing stays on by default.
     */
    @ReactProp(name = "enabled", defaultBoolean = true)
    fun setEnabled(view: WHPullRefreshLayout, enabled: Boolean) {
        view.isEnabled = enabled
    }

    @ReactProp(name = "insetTop")
    fun setInsetTop(view: WHPullRefreshLayout, insetTop: Int) {
        // insetTop arrives in dp and is stored in pixels; an omitted Int prop arrives as 0.
        view.calculator.offset = DimenUtils.dpToPx(view.context, insetTop)
    }

    @ReactProp(name = "refreshing")
    fun setRefreshing(view: WHPullRefreshLayout, refreshing: Boolean) {
        // true jumps straight into the refreshing state without a pull gesture; false ends any
        // refresh in progress.
        if (refreshing) {
            view.setToRefreshDirectly()
        } else {
            view.finishRefresh()
        }
    }

    @ReactProp(name = "targetRefreshOffset")
    fun setTargetRefreshOffset(view: WHPullRefreshLayout, targetRefreshOffset: Int) {
        // The same dp value sets both the layout's target offset and the indicator's end position.
        // If refreshView is null, only the layout is updated.
        view.setTargetRefreshOffset(DimenUtils.dpToPx(view.context, targetRefreshOffset))
        view.refreshView?.let {
            it.mLoadingEndTop = DimenUtils.dpToPx(view.context, targetRefreshOffset)
        }
    }
}
