/*
 * Hosts a React Native page inside a frame that shows a limit notice on an album track. The
 * wrapped root view is filled only after the shared React host reports its context: loadTrack
 * registers a one-shot listener, loads the module's bundle, then starts the page with props for
 * album id, member pay type, screen size and dark mode. Every layout pass then sends the root
 * view's size in dp to JS under this view's app id. The internal helpers let other code reach the
 * same host, bundle loading and props.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.core.view.isVisible
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.component.RNAppIdInc
import com.tencent.wehear.reactnative.component.WHReactRootView
import com.tencent.wehear.reactnative.fragments.InitProps
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.qmuiteam.qmui.kotlin.px2dp
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUINotchHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import of.AppScope
import com.qmuiteam.qmui.skin.QMUISkinManager

class TrackSttMemberLimitLayout(context: Context) : FrameLayout(context) {

    /**
     * Width matches the parent and height wraps the JS content; it is centered in the frame.
     */
    internal val rootView = WHReactRootView(context)

    /**
     * Set on the first loadTrack call and never cleared in this class, so only one listener is
     * ever registered.
     */
    private var listening = false

    internal val rnModule: RNModule = Constants.RNLyricsAfterTimeLimit

    internal var released = false

    /**
     * Taken once per instance and used both in the initial props and in every dimension event,
     * which ties the two together.
     */
    val rnAppId = RNAppIdInc.inc()


    private val reactNativeHostLazy = GlobalContext.get().inject<WHReactNativeHost>()
    private val appSkinManagerLazy = GlobalContext.get().inject<QMUISkinManager>()
    private val appSkinManager get() = appSkinManagerLazy.value

    private val reactNativeHost get() = reactNativeHostLazy.value

    init {
        // 初始化 root view
        addView(rootView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })
    }

    @MainThread
    fun loadTrack(albumId: String, isPayTypeMember: Boolean) {
        isVisible = true
        // Later calls only make the view visible again; their albumId and isPayTypeMember are not
        // used.
        if (listening) {
            return
        }
        listening = true
        reactNativeHost.addReactInstanceEventListener(object : ReactInstanceManager.ReactInstanceEventListener {
            override fun onReactContextInitialized(reactContext: ReactContext) {
                // Removing itself first makes the callback run once, even if the page is never
                // started.
                reactNativeHost.removeReactInstanceEventListener(this)
                if (released) {
                    return
                }
                // 初始化了 ReactBridge，此时才能拿到 reactContext
                AppScope.appScope.launch(Dispatchers.Main.immediate) {
                    // 初始化 bundle
                    val loadBundleResult = loadBundleIfNeeded(reactContext)
                    // If the bundle fails to load, the page is never started and the root view
                    // stays empty.
                    if (!loadBundleResult) {
                        return@launch
                    }
                    val initialProps = buildBundle()
                    initialProps.putString("albumId", albumId)
                    initialProps.putBoolean("isPayTypeMember", isPayTypeMember)
                    rootView.startReactApplication(
                        reactNativeHost.reactInstanceManager,
                        rnModule.moduleName,
                        initialProps
                    )
                }
            }
        })
    }

    private fun sendPageDimensionChanged(moduleName: String, width: Int, height: Int) {
        WRRCTNativeEvent.newPageDimensionChanged(
            rnAppId,
            moduleName,
            context.px2dp(width), context.px2dp(height),
            0f, 0f,
            0f, 0f, false, 0f
        )
            .sendRNJSEvent()
    }

    /**
     * Status bar, nav bar and safe-area insets are passed as 0 and notch as false. Only width,
     * height, dark mode and app id come from the device and skin.
     */
    private fun buildBundle(): Bundle {
        val tvInset = 0
        val statusBarHeight = 0
        val navBarHeight = 0
        return InitProps.Builder()
            .ensureStatusBarHeight(statusBarHeight.toFloat()) // 状态栏高度
            .ensureSafeAreaInsets(tvInset.toFloat()) // 安全区域
            .ensureNavBarHeight(navBarHeight.toFloat())
            .ensureIsNotchedScreen(false)
            // 皮肤 2 为暗色模式
            .ensureIsDarkMode(appSkinManager.currentSkin == 2)
            .ensureWidth(context.px2dp(QMUIDisplayHelper.getUsefulScreenWidth(context, QMUINotchHelper.hasNotch(this))))
            .ensureHeight(context.px2dp(QMUIDisplayHelper.getUsefulScreenHeight(this)))
            .ensureAppId(rnAppId)
            .buildBundle()
    }

    @MainThread
    private suspend fun loadBundleIfNeeded(context: ReactContext): Boolean {
        // 使用 dev bundle 时无需加载
        if (Constants.isUseDevBundle()) {
            // This branch always returns true, so with a dev bundle nothing is loaded and startup
            // goes on.
            return Constants.isUseDevBundle()
        }
        // A null result from the host counts as a failed load.
        return reactNativeHost.loadBundle(context, rnModule) != null
    }

    /** Loads the page's bundle into [context]; false without a context or when loading fails. */
    internal suspend fun loadBundle(context: ReactContext?): Boolean =
        context != null && loadBundleIfNeeded(context)

    internal fun reactNativeHostOf(): WHReactNativeHost = reactNativeHost

    internal fun buildInitProps(): Bundle = buildBundle()

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Sends on every layout pass, even when changed is false. It uses the root view's size,
        // not the frame's, and all offsets and insets are zero.
        sendPageDimensionChanged(rnModule.moduleName, rootView.width, rootView.height)
    }
}
