/*
 * Hosts a React Native root view for the module held in Constants.RNLyricsCommentList, centered
 * with a 20dp bottom margin. Window inset handling only replaces the bottom padding, leaving the
 * other paddings as they were. After each layout pass it sends a page-dimension event to the JS
 * side. The event carries the root view's size in dp, the top bar height and a top radius, and is
 * tagged with this instance's rnAppId. A touch that no child consumes hides the whole layout.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import com.qmuiteam.qmui.skin.QMUISkinManager
import dimen.DimenUtils
import com.tencent.wehear.R
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.component.RNAppIdInc
import com.tencent.wehear.reactnative.component.WHReactRootView
import com.tencent.wehear.reactnative.sendRNJSEvent
import kotlin.math.max
import util.AttrResolver
import com.qmuiteam.qmui.util.QMUIWindowInsetHelper
import org.koin.core.context.GlobalContext
import app.display.DensityUtil

class TrackCommentListLayout(context: Context): FrameLayout(context) {
    val reactRootView: WHReactRootView = WHReactRootView(context)
    val rnModule: RNModule = Constants.RNLyricsCommentList

    private val reactNativeHost: WHReactNativeHost by GlobalContext.get().inject()
    private val appSkinManager: QMUISkinManager by GlobalContext.get().inject()

    /**
     * Taken once when the layout is built and sent with every dimension event from onLayout.
     */
    val rnAppId: Int = RNAppIdInc.inc()

    /**
     * onLayout never sends less than 24 for this value: 16 is sent as 24, while 30 is sent as 30.
     */
    var radiusDp = 24

    init {
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        ).apply {
            this.gravity = Gravity.CENTER
            bottomMargin = DimenUtils.dp(this@TrackCommentListLayout, 20)
        }
        addView(reactRootView, layoutParams)

        fitsSystemWindows = true
        // Only the bottom inset is applied, as padding, so the RN content stays clear of the
        // navigation bar while the top and side paddings keep their values.
        QMUIWindowInsetHelper.handleWindowInsets(
            this,
            WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.navigationBars(),
            { _, it -> setPadding(paddingLeft, paddingTop, paddingRight, it.bottom) },
            false,
            true,
            false
        )
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    // 触摸未被内容消费时隐藏整个浮层，并视为已处理
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // When super returns false, no child took the event, for example a tap outside the RN
        // content. The layout then becomes GONE, and reporting true marks the event as consumed.
        var firstHandled = super.dispatchTouchEvent(event)
        if (!firstHandled) {
            this.visibility = View.GONE
            firstHandled = true
        }
        return firstHandled
    }

    // 每次布局后把尺寸（dp）同步给 RN 页面
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val topRadius = max(24f, radiusDp.toFloat())
        // The top bar height attribute is in pixels and is converted with the same pxToDp as the
        // root view's width and height. It is passed twice in the event, and so is topRadius.
        val topBarHeight = DensityUtil.pxToDp(
            context, AttrResolver.getAttrDimen(context, R.attr.qmui_topbar_height).toFloat()
        )
        sendRNJSEvent(
            WRRCTNativeEvent.newPageDimensionChanged(
                this.rnAppId,
                rnModule.moduleName,
                DensityUtil.pxToDp(context, reactRootView.width.toFloat()),
                DensityUtil.pxToDp(context, reactRootView.height.toFloat()),
                topBarHeight,
                topRadius,
                0f,
                topBarHeight,
                false,
                topRadius
            )
        )
    }
}
