/*
 * Builds and owns the app's React Native runtime. It creates a Hermes-backed ReactInstanceManager,
 * registers fonts that are ready, picks either the built-in dev bundle or the injected
 * WRJSBundleLoader, and starts context creation in the background. Four boolean flags record
 * whether a context exists, whether a reload is in flight, whether a reload was deferred, and
 * whether a native module call failed. The manager's event listener updates these flags when a
 * context is ready. reload() and checkReload() read the flags to decide whether to recreate the
 * context, and external listeners are either called at once or queued until the next
 * initialization.
 */
package com.tencent.wehear.reactnative

import android.app.Application
import android.graphics.Typeface
import app.bus.EventBus
import app.central.Logger2
import com.facebook.common.logging.FLog
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSLogging
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.views.text.ReactFontManager
import com.horcrux.svg.SvgPackage
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.reactnative.bundles.RNManager
import com.tencent.wehear.reactnative.bundles.WRJSBundleLoader
import com.tencent.wehear.reactnative.fastimage.FastImageViewPackage
import app.di.ServiceKeys
import app.font.FontSource
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import preload.PreloadState
import rnpackages.ExtraReactPackage
import app.activity.LogTagOwner
import lifecycle.ActivityTracker

/**
 * Every read calls loadTypeface() again; nothing is cached.
 */
private val FontSource.typeface get() = loadTypeface()

class WHReactNativeHost(application: Application) :
    ReactNativeHost(application),
    LogTagOwner,
    KoinComponent {

    /**
     * 是否已经创建了一次ReactContext
     */
    private var reactContextInitialized = false

    /**
     * 是否正在 reload()
     * - 因为reload()是异步的，当reactContext真正re-create之后才会置为false
     */
    private var mReloading = false

    /**
     * 是否有延迟的reload()请求
     */
    private var mHasPendingReload = false

    // Resolved lazily through Koin using the ServiceKeys.rn qualifier.
    private val logger: Logger2 by inject(ServiceKeys.rn)

    /**
     * 有Native Crash发生，需要reload()
     */
    private var mCaughtNativeException = false

    // The block runs only when the font file name is in FontRepo's map and reports ready.
    // Otherwise that family is silently not registered for this instance manager, and this method
    // does not retry it.
    private fun checkIfFontReady(fontName: String, block: (FontSource) -> Unit) {
        val fontSource = FontRepo.fontManager.fonts[fontName]
        if (fontSource != null && fontSource.isReady()) {
            block(fontSource)
        }
    }

    // Iterates over a copy, so a listener can add or remove listeners during its own callback
    // without breaking the loop.
    private fun dispatchReactContextInitialized(reactContext: ReactContext) {
        for (listener in listeners.toList()) {
            listener.onReactContextInitialized(reactContext)
        }
    }

    // reload() and checkReload() consult this gate; as written it returns true.
    private fun canReload(): Boolean {
        return true
    }

    /* RN的creator实现方法 */
    public override fun createReactInstanceManager(): ReactInstanceManager {
        logger.debug(TAG, "[createReactInstanceManager]")
        // With developer support, a context cannot be recreated through reload(). A second build
        // after the first context came up is therefore rejected.
        if (useDeveloperSupport && reactContextInitialized) {
            // useDeveloperSupport无法通过reload()重新创建ReactContext
            throw RuntimeException()
        }
        //0.日志代理与已就绪字体的注册
        JSLogging.setLoggingDelegate(JSLoggingDelegate)
        // Both delegates are set before the builder runs, so logs from early startup already reach
        // JSLoggingDelegate.
        FLog.setLoggingDelegate(JSLoggingDelegate)
        // Each call maps a font file name to the family name used in JS, always with style NORMAL.
        checkIfFontReady("DIN-MEDIUM.otf") { font ->
            font.typeface?.let { ReactFontManager.getInstance().setTypeface("DIN-Medium", Typeface.NORMAL, it) }
        }
        checkIfFontReady("DIN-REGULAR.otf") { font ->
            font.typeface?.let { ReactFontManager.getInstance().setTypeface("DIN-Regular", Typeface.NORMAL, it) }
        }
        checkIfFontReady("DIN-Bold.ttf") { font ->
            font.typeface?.let { ReactFontManager.getInstance().setTypeface("DIN-Bold", Typeface.NORMAL, it) }
        }
        checkIfFontReady("SharpGroteskTRIALMedium18.ttf") { font ->
            font.typeface?.let { ReactFontManager.getInstance().setTypeface("SharpGroteskMedium18", Typeface.NORMAL, it) }
        }
        checkIfFontReady("SourceHanSerifCN-Medium.ttf") { font ->
            font.typeface?.let { ReactFontManager.getInstance().setTypeface("SourceHanSerifCN-Medium", Typeface.NORMAL, it) }
        }
        checkIfFontReady("SourceHanSerifCN-Bold.otf") { font ->
            font.typeface?.let { ReactFontManager.getInstance().setTypeface("SourceHanSerifCN-Bold", Typeface.NORMAL, it) }
        }
        checkIfFontReady("ReeJi-BigRuixain-BlackGB.ttf") { font ->
            font.typeface?.let { ReactFontManager.getInstance().setTypeface("ReeJi-BigRuixain-BlackGB", Typeface.NORMAL, it) }
        }
        // Starts in BEFORE_CREATE; the lifecycle moves on only when an activity drives the
        // manager.
        val builder = ReactInstanceManager.builder()
            .setApplication(application)
            .setJSMainModulePath(Constants.RNPlatformModule.bundleName)
            .setUseDeveloperSupport(useDeveloperSupport)
            .setRedBoxHandler(redBoxHandler)
            .setJavaScriptExecutorFactory(javaScriptExecutorFactory)
            .setUIImplementationProvider(uiImplementationProvider)
            .setJSIModulesPackage(jsiModulePackage)
            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)

        //1.bundle加载
        if (Constants.isUseDevBundle()) {
            //Dev包模式，取内置的bundle
            builder.setBundleAssetName("dev.android.bundle")
            // Replaces the main module path set on the builder above.
            builder.setJSMainModulePath("dev")
        } else {
            //自定义Bundle Loader
            builder.setJSBundleLoader(jsBundleLoader)
        }
        //2.activity
        val activity = ActivityTracker.get().topActivity;
        // The top activity is attached only if it implements DefaultHardwareBackBtnHandler;
        // otherwise no activity is set here.
        if (activity is DefaultHardwareBackBtnHandler) {
            builder.setCurrentActivity(activity)
        }
        //3.packages
        for (rp in packages) {
            // Packages are added in the order getPackages() returns them.
            builder.addPackage(rp)
        }
        //4.设置native异常回调
        builder.setNativeModuleCallExceptionHandler { e ->
            //Native异常监听, 标记需要reload()
            logger.error(TAG, "RNFatalError:" + e.message, e)
            CrashReport.postCatchedException(e)
            LogCollect.logRctIssue("RNFatalError", "", "", e.message ?: "")
            // The error is logged, reported and collected, and the context is left running. The
            // flag makes the next checkReload() call reload().
            mCaughtNativeException = true
        }
        //5.创建ReactInstanceManager
        val mgr = builder.build()
        //5.1.添加callback，用于初始化成功回调
        mgr.addReactInstanceEventListener(object : ReactInstanceManager.ReactInstanceEventListener {
            // This listener stays attached for the manager's lifetime, so it runs after the first
            // creation and after every recreate started by reload().
            override fun onReactContextInitialized(reactContext: ReactContext) {
                reactContextInitialized = true
                PreloadState.reactInited = true
                mCaughtNativeException = false
                //回调
                dispatchReactContextInitialized(reactContext)

                // mReloading is set only in reload(), so RNReloadedEvent is posted only for
                // recreated contexts, never for the first one.
                if (mReloading) {//本次初始化是reload()
                    EventBus.post(RNReloadedEvent())
                    mReloading = false
                } // else 首次初始化ReactContext完成
            }
        })
        //5.2.主动拉起初始化
        mgr.createReactContextInBackground()
        // Returned before the context exists; initialization finishes asynchronously in the
        // listener above.
        return mgr
    }

    public override fun getJavaScriptExecutorFactory(): JavaScriptExecutorFactory {
        // A new Hermes factory is created on each call.
        return HermesExecutorFactory()
    }

    // Injected lazily; it is shared by createReactInstanceManager(), reload() and loadBundle().
    val jsBundleLoader: WRJSBundleLoader by inject()

    public override fun getPackages(): List<ReactPackage> {
        // ExtraReactPackage appears twice, with arguments 0 and 1, as separate entries.
        return listOf<ReactPackage>(
            MainReactPackage(),
            WHCorePackage(),
            ExtraReactPackage(0),
            FastImageViewPackage(),
            ExtraReactPackage(1),
            SvgPackage(),
        )
    }

    /**----------------------- 对外接口方法 -----------------------*/
    /**
     * 是否使用Dev包
     */
    override fun getUseDeveloperSupport() = Constants.isUseDevBundle()

    /**
     * 可用的情况下，重建ReactContext，以便reload()最新的bundle文件
     */
    fun reload(immediate: Boolean = false) {
        // A call made while no manager exists, while a reload is in flight, or before the first
        // context is ready is dropped, not deferred.
        if (!hasInstance() || mReloading || !reactContextInitialized) return
        logger.info(TAG, "[reload] immediate:$immediate")

        // A deferred request sets mHasPendingReload, and checkReload() retries it later.
        if (!immediate && !canReload()) {
            //此刻不可以reload()
            mHasPendingReload = true
            return
        }

        //------ 以上条件均满足，开始reload() ------//
        RNManager.onReload()
        mHasPendingReload = false
        // Setting mReloading before the recreate lets the listener post RNReloadedEvent. Clearing
        // reactContextInitialized makes new listeners queue until the fresh context is ready.
        mReloading = true
        reactContextInitialized = false

        // The loader is notified before the recreate starts, so it can prepare for the new
        // context.
        jsBundleLoader.onRecreateContext()
        reactInstanceManager.recreateReactContextInBackground()
    }

    suspend fun loadBundle(reactContext: ReactContext, rnModule: RNModule): WRJSBundleLoader.BundleInfo? {
        logger.info(TAG, "[loadBundle] module:$rnModule")
        // Loads the module's script into the given context's catalyst instance. The result is
        // whatever the loader returns, including null.
        return jsBundleLoader.loadScript(reactContext.catalystInstance, rnModule)
    }

    /* ReactContext取得回调 */
    private val listeners = mutableSetOf<ReactInstanceManager.ReactInstanceEventListener>()

    /**
     * 注册ReactContext取得回调，取得后如果被逆注册，则回调不会被派发
     */
    fun addReactInstanceEventListener(listener:ReactInstanceManager.ReactInstanceEventListener) {
        // Listeners added after initialization are called once and not stored. Listeners added
        // before it stay in the set and are called again on every later initialization until
        // removed.
        if (reactContextInitialized) {
            //已经初始化完成了
            reactInstanceManager.currentReactContext?.let {
                listener.onReactContextInitialized(it)
            } ?: run {
                //切到主线程再取ReactContext
                UiThreadUtil.runOnUiThread {
                    // If no context is visible on the calling thread, the lookup is retried on the
                    // UI thread; if it is still null there, the listener is never called.
                    reactInstanceManager.currentReactContext?.let {
                        listener.onReactContextInitialized(it)
                    }
                }
            }
        } else {
            listeners.add(listener)
            // Reading the property calls getReactInstanceManager(). On first access this builds
            // the manager, which starts context creation and marks reactInstanceRequested.
            reactInstanceManager.let {} //主动拉起初始化
        }
    }

    fun removeReactInstanceEventListener(listener: ReactInstanceManager.ReactInstanceEventListener) {
        // Removing a queued listener before initialization stops it from being called.
        listeners.remove(listener)
    }

    /* 检查可能等待触发的动作 */
    fun checkReload() {
        if (!hasInstance()) return
        // A reload happens only after a caught native error or a deferred request. reload(false)
        // still returns early if a reload is in flight or no context is ready.
        if (mCaughtNativeException || mHasPendingReload) {
            if (canReload()) {
                reload(false)
            }
        }
    }

    override fun getReactInstanceManager(): ReactInstanceManager {
        // The superclass creates the manager on first access only; the preload flag is set on
        // every call.
        val rim = super.getReactInstanceManager()
        PreloadState.reactInstanceRequested = true
        return rim
    }
}
