/*
 * Hosts a React Native recommendation module inside a frame layout and restarts it whenever the
 * album, track or recommendation context changes. updateParams is the entry point: on a change it
 * stores the new values, takes a fresh app id, unmounts the running app and registers a one-shot
 * listener on the shared host. When the host reports an initialized React context, the listener
 * removes itself and launches a main-thread coroutine. That coroutine loads the bundle and, if the
 * root view has no instance manager, starts the module with props built from screen metrics, skin
 * and the stored ids.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactContext
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import app.central.AppLoggers
import scopes.AppScopes
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIResHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.component.RNAppIdInc
import com.tencent.wehear.reactnative.component.WHReactRootView
import com.tencent.wehear.reactnative.fragments.InitProps
import app.activity.LogTagOwner
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TrackRecommendView(context: Context): QMUIFrameLayout(context), KoinComponent, LogTagOwner {
    private val reactNativeHost: WHReactNativeHost by inject()

    private val appSkinManager: QMUISkinManager by inject()

    /**
     * Replaced by RNAppIdInc.inc() on each parameter change and passed into the initial props, so
     * every restart gets its own id.
     */
    private var appId = 0
    private val rootView = WHReactRootView(context)
    private var albumId: String = ""
    private var trackId: String = ""
    private var recContext: String = ""

    init {
        addView(rootView, FrameLayout.LayoutParams(matchParent, wrapContent))
    }

    /**
     * Screen and bar sizes are converted from px to dp before they go into the props; the three
     * ids are added under their own keys afterwards.
     */
    private fun buildInitProps(context: Context): Bundle {
        return InitProps.Builder()
            .ensureStatusBarHeight(QMUIDisplayHelper.px2dp(context, QMUIStatusBarHelper.getStatusbarHeight(context)).toFloat())
            .ensureNavBarHeight(QMUIDisplayHelper.px2dp(context, QMUIResHelper.getAttrDimen(context, 2130969662)).toFloat())
            .ensureIsDarkMode(appSkinManager.currentSkin == 2)
            .ensureWidth(QMUIDisplayHelper.px2dp(context, QMUIDisplayHelper.getUsefulScreenWidth(this)).toFloat())
            .ensureHeight(QMUIDisplayHelper.px2dp(context, QMUIDisplayHelper.getUsefulScreenHeight(this)).toFloat())
            .ensureAppId(appId)
            .buildBundle().also {
                it.putString("albumId", albumId)
                it.putString("trackId", trackId)
                it.putString("context", recContext)
            }
    }

    /**
     * Runs on the main dispatcher in the global scope, so it is not cancelled when this view
     * detaches.
     */
    private fun initBusinessBundle(reactContext: ReactContext, reactRootView: ReactRootView) {
        AppScopes.global.launch(Dispatchers.Main) {
            if (loadBundle(reactContext)) {
                // Only a root view without an instance manager is started, which avoids a second
                // start on a view that is already running an app.
                if (reactRootView.reactInstanceManager == null) {
                    try {
                        reactRootView.startReactApplication(
                            reactNativeHost.reactInstanceManager, Constants.RNPlayerSttRecommend.moduleName, buildInitProps(reactContext)
                        )
                        reactRootView.requestLayout()
                    } catch (t: Throwable) {
                        AppLoggers.logger().e(TAG, "start react error: $t")
                    }
                }
            }
        }
    }

    private fun addReactInitListener(reactRootView: ReactRootView) {
        reactNativeHost.addReactInstanceEventListener(object : ReactInstanceManager.ReactInstanceEventListener {
            override fun onReactContextInitialized(reactContext: ReactContext) {
                // Removing the listener first makes it fire once per registration, even if the
                // host initializes a context again later.
                reactNativeHost.removeReactInstanceEventListener(this)
                initBusinessBundle(reactContext, reactRootView)
            }
        })
    }

    /**
     * 拉取react业务bundle包
     */
    internal suspend fun loadBundle(context: ReactContext): Boolean {
        // In dev-bundle mode no bundle is fetched and the result is true.
        if (Constants.isUseDevBundle()) {
            return Constants.isUseDevBundle()
        }

        // Success means the host returned a non-null file for this module.
        val file = reactNativeHost.loadBundle(context, Constants.RNPlayerSttRecommend)
        return file != null
    }

    fun updateParams(albumId: String, trackId: String, recContext: String) {
        // Identical parameters change nothing, so repeated calls with the same ids keep the
        // running app.
        if (this.albumId != albumId || this.trackId != trackId || this.recContext != recContext) {
            appId = RNAppIdInc.inc()
            this.albumId = albumId
            this.trackId = trackId
            this.recContext = recContext
            // Unmounting clears the root view's instance manager, so the check in
            // initBusinessBundle allows the new start.
            rootView.unmountReactApplication()
            addReactInitListener(rootView)
        }
    }
}
