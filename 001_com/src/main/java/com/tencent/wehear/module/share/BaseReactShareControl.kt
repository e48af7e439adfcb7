/*
 * Base for share-popup controls that render a React Native page in a hidden view inside rootView.
 * Subclasses place that view with addReactRootView, build its start-up props with createInitProps
 * and load the JS module with loadBundle. The host comes from Koin on first use.
 */
package com.tencent.wehear.module.share

import android.widget.FrameLayout
import com.facebook.react.bridge.ReactContext
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.component.WHReactRootView
import com.tencent.wehear.reactnative.fragments.InitProps
import app.display.DensityUtil
import com.qmuiteam.qmui.kotlin.dip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import app.activity.LogTagOwner
import org.koin.core.context.GlobalContext
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper

abstract class BaseReactShareControl(
    val popupController: ReactSharePopupController,
    val scope: CoroutineScope,
    val reactContextDeferred: Deferred<ReactContext>,
    val rootView: FrameLayout
) : ReactSharePopupController.ShareEventListener, LogTagOwner {

    /**
     * Lazy Koin lookup, resolved on the first read of reactNativeHost.
     */
    private val reactNativeHostLazy = GlobalContext.get().inject<WHReactNativeHost>()


    protected fun addReactRootView(
        adaptHeight: Boolean,
        width: Int = 375,
        height: Int = 591,
        initProp: Int = 0
    ): WHReactRootView =
        WHReactRootView(rootView.context, initProp).also {
            // Index 0, zero alpha and no clicks keep the view under rootView's other children,
            // unseen and untouchable. Sizes are dp (375x591 by default), and adaptHeight uses
            // WRAP_CONTENT for the height.
            it.alpha = 0F
            it.isClickable = false
            rootView.addView(
                it,
                0,
                FrameLayout.LayoutParams(
                    rootView.dip(width),
                    if (adaptHeight) FrameLayout.LayoutParams.WRAP_CONTENT else rootView.dip(height)
                )
            )
        }

    internal val reactNativeHost: WHReactNativeHost
        get() = reactNativeHostLazy.value

    /**
     * Insets and bar heights are zeroed, and width and height are the whole screen converted from
     * px to dp.
     */
    internal fun createInitProps() =
        InitProps.Builder()
            .ensureStatusBarHeight(0F)
            .ensureSafeAreaInsets(0F)
            .ensureNavBarHeight(0F)
            .ensureIsNotchedScreen(false)
            // skin mode 2 is the dark skin
            .ensureIsDarkMode(GlobalContext.get().get<QMUISkinManager>().currentSkin == 2)
            .ensureWidth(DensityUtil.pxToDp(rootView.context, QMUIDisplayHelper.getScreenWidth(rootView.context).toFloat()))
            .ensureHeight(DensityUtil.pxToDp(rootView.context, QMUIDisplayHelper.getScreenHeight(rootView.context).toFloat()))


    /**
     * Dev-bundle mode skips loading and returns true; otherwise the result is true only when the
     * host's loadBundle returns non-null.
     */
    internal suspend fun loadBundle(context: ReactContext, module: RNModule) =
        if (Constants.isUseDevBundle()) {
            Constants.isUseDevBundle()
        } else {
            reactNativeHost.loadBundle(context, module) != null
        }

}
