/*
 * Hosts a React Native module inside a fragment. After the view is created, the fragment either
 * starts a forced bundle update or waits for the shared React context to initialize, then loads
 * the module's bundle and starts it in a ReactRootView that the subclass supplies. Three listeners
 * drive this: a one-shot context listener, an RNReloadedEvent observer that registers a fresh
 * one-shot listener after each reload, and a BundleDownloadResultEvent observer that reloads the
 * host on success or offers a retry on failure. The volatile alreadyBundleDownloadResultEvent flag
 * is shared between that download observer and the 15-second timeout coroutine started by
 * handleForceRnPatch.
 */
package com.tencent.wehear.reactnative.fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactContext
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.combo.bus.WholeLifecycleEventObserver
import com.tencent.wehear.combo.view.EmptyView
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.RNReloadedEvent
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.bundles.BundleDownloadResultEvent
import com.tencent.wehear.reactnative.bundles.BundleManager
import com.tencent.wehear.reactnative.bundles.RNManager
import com.tencent.wehear.reactnative.scheme.compareVersion
import app.di.ServiceKeys.rn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.central.AppLoggers
import app.central.Logger2
import org.koin.core.component.inject
import com.qmuiteam.qmui.skin.QMUISkinManager
import app.pagepanel.SystemBarStyle

abstract class WeHearReactFragment : WehearFragment() {

    val logger: Logger2 by inject(rn)

    // --- injections --

    val appSkinManager: QMUISkinManager by inject()

    val reactNativeHost: WHReactNativeHost by inject()

    // --- data --

    val androidBundleAppVersionBeg: String? by lazy { arguments?.getString("androidBundleAppVersionBeg") }

    /**
     * Upper bound of the app version range for a forced patch; the scheme-driven check in
     * handleForceRnPatch runs only when this and androidBundleVersion are non-blank.
     */
    val androidBundleAppVersionEnd: String? by lazy { arguments?.getString("androidBundleAppVersionEnd") }

    /**
     * Parsed with toInt in handleForceRnPatch, so a non-numeric value throws there, is logged by
     * its catch, and leads to a false result.
     */
    val androidBundleVersion: String? by lazy { arguments?.getString("androidBundleVersion") }

    // --- views ---

    var mReactRootView: ReactRootView? = null

    /**
     * Every use goes through ?., so the loading, error and retry UI is skipped when a subclass
     * leaves this null.
     */
    var mEmptyView: EmptyView? = null


    /**
     * moduleName feeds TAG and startReactApplication; bundleName is matched against download
     * events and passed to BundleManager and RNManager.
     */
    abstract val rnModule: RNModule

    /**
     * Passed as the initial props to startReactApplication.
     */
    abstract val rnInitProps: Bundle?

    var mReactContext: ReactContext? = null


    override val TAG: String
        get() = "RNFragment_${rnModule.moduleName}"

    /**
     * Returning no extras means view models built by the default factory get nothing from this
     * fragment, such as its arguments.
     */
    override fun getDefaultViewModelCreationExtras(): CreationExtras {
        return CreationExtras.Empty
    }

    /**
     * Only a top-level fragment forwards the bar style; a nested one ignores it.
     */
    override fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) {
        // 不要全局生效
        if (parentFragment == null) {
            super.onSystemUiInfoUpdated(systemUiInfo)
        }
    }

    /**
     * When true, initBusinessBundle hides the root view after the first start, waits 500 ms, calls
     * recreateReactRootView and runs one more pass with check=false, so this happens at most once
     * per initialization.
     */
    open fun shouldDelayInitBundle(): Boolean {
        return false
    }

    /**
     * Called only in the delayed path of initBusinessBundle, which reads mReactRootView again
     * afterwards, so an override should replace that field.
     */
    open fun recreateReactRootView() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When a forced update starts, no listener is registered here, so the bundle is started
        // only through the RNReloadedEvent observer below.
        if (!handleForceRnPatch()) {
            val reactInstanceEventListener = object : ReactInstanceManager.ReactInstanceEventListener {
                override fun onReactContextInitialized(reactContext: ReactContext) {
                    // The listener removes itself first so it fires once; the state check skips
                    // work once the fragment is destroyed, because DESTROYED is below CREATED.
                    reactNativeHost.removeReactInstanceEventListener(this)
                    if (lifecycle.currentState >= Lifecycle.State.CREATED) {
                        AppLoggers.fileLogger.i(TAG, "initBusinessBundle onViewCreated ${rnModule.moduleName}")
                        initBusinessBundle(reactContext)
                    }
                }
            }
            reactNativeHost.addReactInstanceEventListener(reactInstanceEventListener)
        }

        // Tied to the view lifecycle, so it stops with the view; each reload registers a new
        // one-shot listener, and reset clears any loading or retry UI first.
        viewLifecycleOwner.lifecycle.addObserver(
            WholeLifecycleEventObserver(RNReloadedEvent::class.java, { _ ->

                val reactInstanceEventListener = object : ReactInstanceManager.ReactInstanceEventListener {
                    override fun onReactContextInitialized(reactContext: ReactContext) {
                        reactNativeHost.removeReactInstanceEventListener(this)
                        if (lifecycle.currentState >= Lifecycle.State.CREATED) {
                            AppLoggers.fileLogger.i(TAG, "RNReloadedEvent initBusinessBundle after reload ${rnModule.moduleName}")
                            mEmptyView?.reset()
                            initBusinessBundle(reactContext)
                        }
                    }
                }
                reactNativeHost.addReactInstanceEventListener(reactInstanceEventListener)

            })
        )

        viewLifecycleOwner.lifecycle.addObserver(
            WholeLifecycleEventObserver(BundleDownloadResultEvent::class.java, { event ->
                AppLoggers.defaultLogger.i(TAG, "BundleDownloadResultEvent，result = ${event.result}, event.bundleName = ${event.bundleName}, currentBundleName = ${rnModule.bundleName}")
                // Names are compared without the ".bundle" suffix, so "home.bundle" matches
                // "home"; setting the flag keeps the pending timeout from showing its error.
                if (event.bundleName.replace(".bundle", "") == rnModule.bundleName.replace(".bundle", "")) {
                    alreadyBundleDownloadResultEvent = true
                    if (event.result) {
                        // A successful download reloads the host, which leads back into the
                        // RNReloadedEvent path; a failure offers a retry that reruns
                        // handleForceRnPatch.
                        reactNativeHost.reload(true)
                    } else {
                        mEmptyView?.show(false, "资源加载失败，请重试", null, "重试") {
                            handleForceRnPatch()
                        }
                    }
                }
            })
        )
    }

    /**
     * Written by the download observer and read by the delayed timeout coroutine; reset to false
     * before each sync.
     */
    @Volatile
    private var alreadyBundleDownloadResultEvent = false

    /**
     * Starts a forced bundle update when one is required.
     *
     * @return true when an update was started
     */
    private fun handleForceRnPatch(): Boolean {
        AppLoggers.defaultLogger.i(TAG, "handleForceRnPatch execute, androidBundleAppVersionBeg = $androidBundleAppVersionBeg, androidBundleAppVersionEnd = $androidBundleAppVersionEnd, " +
                "androidBundleVersion = $androidBundleVersion, appVersion = $appVersion, rnModule.bundleName = ${rnModule.bundleName}")
        try {
            if (RNManager.canForcePatchUpdate()) {
                AppLoggers.defaultLogger.i(TAG, "handleForceRnPatch，FeatureRNLiveReload is onShow")
                // Scheme check: both values must be set and RNManager must report that the local
                // bundle needs this version.
                if (!androidBundleVersion.isNullOrBlank() && !androidBundleAppVersionEnd.isNullOrBlank() && RNManager.needForcePatchWithLocalBundle(rnModule.bundleName, androidBundleVersion!!.toInt())) {
                    // 第一条件，目标APP版本范围是否正确
                    val condition1 = if (androidBundleAppVersionBeg.isNullOrBlank()) {
                        // 如果androidBundleAppVersionBeg为空，表示没有配置下限，这时候通过比较判断当前和上限版本是否相等
                        appVersion == androidBundleAppVersionEnd
                    } else {
                        // 如果androidBundleAppVersionBeg不为空，表示配置了下限，这时候通过比较判断当前版本是否在上下版本之间
                        compareVersion(appVersion, androidBundleAppVersionBeg!!) >= 0 && compareVersion(appVersion, androidBundleAppVersionEnd!!) <= 0
                    }
                    // Example: with Beg "1.2.0", End "1.4.0" and appVersion "1.3.0", both
                    // comparisons pass; with Beg blank, only appVersion "1.4.0" matches.
                    if (condition1) {
                        AppLoggers.defaultLogger.i(TAG, "handleForceRnPatch，scheme update is target")
                        mEmptyView?.showLoading(true)
                        alreadyBundleDownloadResultEvent = false
                        BundleManager.syncBundles(rnModule.bundleName)
                        // The timeout waits 15 * 1000 = 15000 ms and runs in lifecycleScope, so it
                        // is cancelled if the fragment is destroyed; the error only shows if no
                        // matching download event arrived.
                        lifecycleScope.launch {
                            delay(15 * 1000)
                            if (!alreadyBundleDownloadResultEvent) {
                                AppLoggers.defaultLogger.i(TAG, "handleForceRnPatch， Wait for more than 15 seconds")
                                mEmptyView?.show(false, "资源加载失败，请重试", null, "重试") {
                                    handleForceRnPatch()
                                }
                            }
                        }
                        return true
                    }
                }
                AppLoggers.defaultLogger.i(TAG, "handleForceRnPatch，scheme update not target")
                // Reached when the scheme check fails or does not apply; a config-driven patch
                // reloads the host directly, without a download.
                val condition2 = RNManager.needForcePatchWith(rnModule.bundleName)
                if (condition2) {
                    AppLoggers.defaultLogger.i(TAG, "handleForceRnPatch，config update is target")
                    mEmptyView?.showLoading(true)
                    reactNativeHost.reload(true)
                    return true
                }
            }
        } catch (e: Exception) {
            // Any exception returns false, so onViewCreated falls back to the normal context
            // listener.
            AppLoggers.defaultLogger.e(TAG, "handleForceRnPatch exception: ${e.message}", e)
        }
        return false
    }

    /**
     * Runs on Main.immediate. The root view is captured before loadBundle suspends.
     * startReactApplication runs only when that view has no instance manager yet, so a view that
     * is already running is not started again.
     */
    private fun initBusinessBundle(reactContext: ReactContext, check: Boolean = true) {
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            try {
                val rootView = mReactRootView
                when {
                    loadBundle(reactContext) -> {
                        Log.i("cgine", "loadScript here 1")
                        if (rootView == null) {
                            AppLoggers.fileLogger.e(TAG, "ReactRootView not provided. ${rnModule.moduleName}")
                            return@launch
                        }

                        if (rootView.reactInstanceManager == null) {
                            Log.i("cgine", "loadScript here 2")
                            try {
                                Log.i("cgine", "loadScript here 3")
                                rootView.startReactApplication(reactNativeHost.reactInstanceManager, rnModule.moduleName, rnInitProps)
                                Log.i("cgine", "loadScript here 4")
                                rootView.requestLayout()
                            } catch (e: Throwable) {
                                AppLoggers.fileLogger.e(TAG, "initBusinessBundle", e)
                            }
                        }
                    }
                }

                // Stops unless this is the first pass and the subclass asks for the delayed
                // restart; that restart also runs when loadBundle returned false.
                if (!check || !shouldDelayInitBundle()) {
                    return@launch
                }

                rootView?.visibility = View.INVISIBLE
                delay(500L)
                recreateReactRootView()
                initBusinessBundle(reactContext, false)
            } catch (e: Throwable) {
                AppLoggers.fileLogger.e(TAG, "initBusinessBundle error, something is wrong, e: ${e.stackTraceToString()}")
            }
        }
    }

    /**
     * Keeps the context for later use. In dev mode this returns true because JS comes from metro;
     * in release it is true only when the host returned a bundle.
     */
    private suspend fun loadBundle(reactContext: ReactContext): Boolean {
        mReactContext = reactContext
        return when {
            Constants.isUseDevBundle() ->
                // dev 模式下，js 走 metro, 不需要本地加载 bundle
                Constants.isUseDevBundle()

            else -> {
                // release 模式下
                val bundle = reactNativeHost.loadBundle(reactContext, rnModule)
                bundle != null
            }
        }
    }
}
