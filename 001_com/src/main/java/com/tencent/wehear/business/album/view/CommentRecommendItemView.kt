/*
 * Shows one React Native screen inside a list item and starts it only after the shared React
 * context is ready. bindRecommendConds stores the conditions, takes a new rnAppId and registers a
 * one-shot listener on the shared host. When the context initializes, initBusinessBundle loads the
 * bundle on the main thread and starts the root view with the props from buildInitProps. Bundle
 * name, module name and props are all read from recommendConds at that moment, so binding must
 * come first.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactContext
import app.activity.LogTagOwner
import app.central.AppLoggers
import app.appScope
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.RecommendConds
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.component.RNAppIdInc
import com.tencent.wehear.reactnative.component.WHReactRootView
import com.tencent.wehear.reactnative.fragments.InitProps
import com.tencent.wehear.util.ItemIdProvider
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIResHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class CommentRecommendItemView(context: Context) : FrameLayout(context), KoinComponent, LogTagOwner, ItemIdProvider {
    private val reactNativeHost: WHReactNativeHost by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().scopeRegistry.rootScope.get<WHReactNativeHost>(WHReactNativeHost::class, null, null)
    }

    private val appSkinManager: QMUISkinManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().scopeRegistry.rootScope.get<QMUISkinManager>(QMUISkinManager::class, null, null)
    }

    val reactRootView: WHReactRootView

    /**
     * Placeholder until bindRecommendConds runs; itemId reads its id, so an unbound view reports
     * the placeholder's id.
     */
    var recommendConds = RecommendConds("", "", "", 0L, "", "")

    private var hasRendered = false

    /**
     * Set from RNAppIdInc.inc() on bind and handed to the React app through ensureAppId.
     */
    var rnAppId = 0

    override fun itemId() = recommendConds.id

    init {
        reactRootView = WHReactRootView(context)
        // Width matches the parent and height wraps, so the item's height follows what the React
        // content measures.
        this.addView(
            reactRootView,
            LayoutParams(
                matchParent,
                wrapContent
            )
        )
    }

    /**
     * Screen sizes are converted from px to dp, dark mode is reported when the current skin equals
     * 2, and the bound album id, track id and context are appended. It reads recommendConds and
     * rnAppId when called, so it must run after binding.
     */
    private fun buildInitProps(context: Context
    ): Bundle {
        return InitProps.Builder()
            .ensureStatusBarHeight(
                QMUIDisplayHelper.px2dp(
                    context, QMUIStatusBarHelper.getStatusbarHeight(context)
                ).toFloat()
            )
            .ensureNavBarHeight(
                QMUIDisplayHelper.px2dp(
                    context,
                    QMUIResHelper.getAttrDimen(
                        context,
                        2130969666
                    )
                ).toFloat()
            )
            .ensureIsDarkMode(
                appSkinManager.currentSkin == 2
            )
            .ensureWidth(QMUIDisplayHelper.px2dp(
                context, QMUIDisplayHelper.getUsefulScreenWidth(this)
            ).toFloat()
            )
            .ensureHeight(QMUIDisplayHelper.px2dp(
                context, QMUIDisplayHelper.getUsefulScreenHeight(this)
            ).toFloat()
            )
            .ensureAppId(rnAppId)
            .buildBundle().apply {
                putString("albumId", recommendConds.albumId)
                putString("trackId", recommendConds.trackId)
                putString("context", recommendConds.context)
            }

    }

    private fun initBusinessBundle(reactContext: ReactContext, rootView: ReactRootView) {
        // Main.immediate runs the block at once when already on the main thread and otherwise
        // posts it there, so startReactApplication is called on the main thread after the
        // suspending load.
        appScope().launch(Dispatchers.Main.immediate) {
            if (loadBundle(reactContext)) {
                val manager = rootView.reactInstanceManager
                // start the app only once per root view
                if (manager == null) {
                    // A failed start is only logged; the view stays empty and nothing here
                    // retries.
                    try {
                        rootView.startReactApplication(
                            reactNativeHost.reactInstanceManager,
                            Constants.bundleByName(recommendConds.bundlename).moduleName,
                            buildInitProps(reactContext)
                        )
                    } catch (e: Throwable) {
                        AppLoggers.logger().log(TAG, "start react error: $e")
                    }
                }
            }
        }
    }

    /**
     * In dev-bundle mode nothing is loaded and the result repeats that check; otherwise success
     * means the host returned a non-null result for the bundle named in recommendConds.
     */
    private suspend fun loadBundle(context: ReactContext): Boolean {
        return if (Constants.isUseDevBundle()) {
            Constants.isUseDevBundle()
        } else {
            reactNativeHost.loadBundle(context, Constants.bundleByName(recommendConds.bundlename)) != null
        }
    }

    private fun addReactInstanceListener(rootView: ReactRootView) {
        reactNativeHost.addReactInstanceEventListener(object : ReactInstanceManager.ReactInstanceEventListener {
            override fun onReactContextInitialized(reactContext: ReactContext) {
                // Removing itself first makes the listener fire once, so a later context
                // initialization does not start this view again.
                reactNativeHost.removeReactInstanceEventListener(this)
                initBusinessBundle(reactContext, rootView)
            }
        })
    }

    fun bindRecommendConds(recommendConds: RecommendConds) {
        // Only the first bind takes effect: a repeat call is reported to LogCollect as a
        // RecyclerIssue with the new album and track ids, then ignored, so the old content stays.
        if (hasRendered) {
            LogCollect.logRctIssue(
                "RecyclerIssue",
                recommendConds.bundlename,
                "0",
                "re render recommendConds: albumId = ${recommendConds.albumId} and trackId = ${recommendConds.trackId}"
            )
            return
        }
        hasRendered = true
        rnAppId = RNAppIdInc.inc()
        this.recommendConds = recommendConds
        // Registered last so that the conditions and app id are already stored when the listener
        // fires.
        addReactInstanceListener(reactRootView)
    }
}
