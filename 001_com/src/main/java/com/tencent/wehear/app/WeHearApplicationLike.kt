package com.tencent.wehear.app

import android.app.ActivityManager
import android.app.Application
import android.app.Application.getProcessName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import app.caldadex.CaldaDexModule
import app.datasource3.DataSourceApp
import app.central.AliasHolder
import app.central.AppInitializer
import app.central.AppLoggers
import app.central.Logger2
import app.central.LoggerGroup
import app.central.PatchTestHook
import app.central.PermissionGate
import app.central.SdkInitializer
import brand.BrandDetector
import app.di.ServiceKeys
import app.di.modules.FileLogger
import app.di.modules.RentaVex
import app.di.modules.XlogLogger
import app.di2.AppModules2
import app.di2.DeepLinkUtils
import app.di2.ReactNativeModules
import app.di2.ServiceModules
import app.di2.TinkerModule
import app.di2.appModule
import app.di2.dataModule
import app.di2.dataModules
import app.di2.serviceModule
import app.pay.PayModule
import app.report.exit.ExitReasonLogTask
import app.starter.FontPreloadTask
import app.starter.LogAdapter
import app.starter.MonitorStarter
import app.starter.NetworkMonitorInit
import app.starter.UIStarter
import app.starter.XWebUpdateCheckTask
import app.storage.migration.PersistenceModule
import app.text.logDirPath
import com.qmuiteam.qmui.QMUILog
import com.tencent.mars.xlog.Xlog
import com.tencent.mmkv.MMKV
import com.tencent.wehear.module.feature.FeatureManager
import com.tencent.wehear.module.tinker.TinkerManager
import com.tencent.wehear.reactnative.bundles.RNManager
import com.tencent.wehear.service.BundleSyncLambda
import com.tencent.wehear.combo.receiver.ScreenStateChangeReceiver
import java.io.File
import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lifecycle.ActivityTracker
import of.AppScope
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.startKoin
import org.koin.dsl.module
import push.vendor.PushModule

/**
 * The app's Application, created by Tinker's loader (WeHearApplication names it by string). It
 * starts Koin with every module of the app, runs the starters, and is the AppInitializer that the
 * launcher and login call once the user agreement is accepted.
 */
class WeHearApplicationLike(
    application: Application,
    tinkerFlags: Int,
    tinkerLoadVerifyFlag: Boolean,
    applicationStartElapsedTime: Long,
    applicationStartMillisTime: Long,
    tinkerResultIntent: Intent,
) : PatchApplicationLike(
    application,
    tinkerFlags,
    tinkerLoadVerifyFlag,
    applicationStartElapsedTime,
    applicationStartMillisTime,
    tinkerResultIntent,
), AppInitializer, PatchTestHook, KoinComponent {

    companion object {
        private const val TAG = "WeHearApplicationLike"

        /** AppLoggers reads one logger under each of these names. */
        private val loggerNames = listOf(
            ServiceKeys.common, ServiceKeys.player, ServiceKeys.push,
            ServiceKeys.rn, ServiceKeys.patch, ServiceKeys.report,
        )

        /**
         * Coming to the foreground counts as an awake: the device info is reported again. Going to
         * the background, React Native reloads a patched bundle (RNManager) and the bundles are
         * synced again, as TinkerManager checks its patch then.
         */
        @JvmStatic
        fun onAppForegroundChanged(like: WeHearApplicationLike, foreground: Boolean) {
            AppLoggers.defaultLogger.i(TAG, "app foreground: $foreground")
            if (foreground && like.agreementAccepted) {
                like.reportDeviceInfoOnAwake()
            }
            if (!like.agreementAccepted) return
            if (foreground) RNManager.onGotoForeground() else { RNManager.onGotoBackground(); BundleSyncLambda()() }
        }

        /** A crash event goes to the crash log, its first string as the tag. */
        @JvmStatic
        fun handleCrashEvent(like: WeHearApplicationLike, first: String, second: String) {
            AppLoggers.crashLogger.e(first, second)
        }
    }

    private val accountManager by injectAccountManager()

    private val sdkInitializer: SdkInitializer by injectSdkInitializer()

    private val skinManager by injectSkinManager()

    @Volatile
    private var agreementAccepted = false

    /** The vid whose login work has run, so a repeated emission of the same user runs nothing. */
    private var loginVid: Long? = null

    private val loggerModule = module {
        single { Xlog() }
        for (name in loggerNames) {
            // Only the report log is a file that CaldaDex uploads in batches; the others also go to the real-time log (RentaVex).
            single<Logger2>(name) { if (name == ServiceKeys.report) FileLogger(name.value, "") else LoggerGroup(listOf(XlogLogger(name.value), RentaVex(name.value))) }
        }
    }

    override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)
        // Every later step reads the process kind: "main", or the part after ':' (":audio").
        val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) getProcessName() else null
        AliasHolder.processType = AliasHolder.Alias(
            processName?.substringAfter(':', "main") ?: "main"
        )
    }

    override fun onCreate() {
        super.onCreate()
        val app = application
        MMKV.initialize(app)
        logDirPath = File(app.filesDir, "log").absolutePath
        // Features reads go to the store that init installs; every Features call before it throws.
        FeatureManager.init()
        startKoin {
            androidContext(app)
            modules(
                loggerModule,
                module(moduleDeclaration = AppModuleDefinition(this@WeHearApplicationLike)),
                appModule,
                AppModules2.module,
                dataModule,
                dataModules,
                serviceModule,
                ServiceModules.module,
                ReactNativeModules.module,
                TinkerModule.module,
                DeepLinkUtils.deepLinkModule,
                module(moduleDeclaration = PersistenceModule),
                CaldaDexModule.instance,
                module(moduleDeclaration = PayModule.instance),
                module(moduleDeclaration = PushModule),
            )
        }
        // The data source (its clients, databases and the RN bridge) is set up in every process before any login
        // scope opens a session on it (DataSourceApp.runWith).
        DataSourceApp.init()
        // The patch install logs through the loggers bound above.
        initPatch()
        ActivityTracker.install(app)
        QMUILog.setDelegete(LogAdapter())
        if (AliasHolder.processType.alias == "main") {
            initPatchInMainProcess()
            // Screen on/off reach only a receiver registered at runtime; TinkerManager waits for screen off.
            ScreenStateChangeReceiver.register(app)
            MonitorStarter().install(app)
            AppScope.appScope.launch(Dispatchers.IO) {
                NetworkMonitorInit(app).run()
            }
            get<PermissionGate>().grantedLiveData.observeForever {
                onAppForegroundChanged(this, it)
            }
            accountManager.currentUser.observeForever {
                setCurrentUserNotNull(it)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (AliasHolder.processType.alias == "main") {
            DeepLinkUtils.applyNightMode(skinManager, newConfig)
        }
    }

    /**
     * Runs what may only start once the user agreement is accepted; later calls do nothing.
     * agreementAccepted is true when the user has just accepted it, false when it was accepted
     * on an earlier start.
     */
    override fun initialAfterUserAgreementAcceptance(agreementAccepted: Boolean) {
        synchronized(this) {
            if (this.agreementAccepted) {
                return
            }
            this.agreementAccepted = true
        }
        AppLoggers.defaultLogger.i(TAG, "agreement accepted, just now: $agreementAccepted")
        val app = application
        prepareOaidOnAcceptance()
        // The push service registers with the phone maker's push: PushServiceImpl reads the flags as Mi,
        // HuaWei, OPPO and vivo.
        sdkInitializer.setup(app, SdkInitializer.SdkConfig(
            debugEnabled = BrandDetector.isXiaomi(),
            crashReportEnabled = BrandDetector.isHuawei(),
            analyticsEnabled = BrandDetector.isOppo(),
            testMode = BrandDetector.isVivo(),
        ))
        reportDeviceInfoOnAwake()
        AppScope.appScope.launch {
            updateAgreementFlag()
        }
        AppScope.appScope.launch {
            UIStarter(app).init()
        }
        AppScope.appScope.launch {
            FontPreloadTask().run()
        }
        AppScope.appScope.launch {
            XWebUpdateCheckTask(app).run()
        }
        // The exits of the app's earlier processes, reported once each (ExitReasonLogTask keeps the newest time).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val exits = (app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getHistoricalProcessExitReasons(app.packageName, 0, 0)
            AppScope.appScope.launch(Dispatchers.IO) {
                ExitReasonLogTask(get(), "wh_app_exit_reason_android", exits).run()
            }
        }
        // A user already signed in before acceptance gets the login work now.
        accountManager.currentUser.value?.let { setCurrentUserNotNull(it) }
    }

    /**
     * The audio process starts its own crash handler and network monitor; it never shows UI.
     */
    override fun initialInAudioProgress() {
        val app = application
        MonitorStarter().install(app)
        AppScope.appScope.launch(Dispatchers.IO) {
            NetworkMonitorInit(app).run()
        }
    }

    override fun testPatch() {
        TinkerManager.testPatch()
    }

    /**
     * Runs the after-login work once per signed-in user: push registration, the device-info
     * report, then red points, teens mode and update sync inside the user's login scope. A null
     * user (signed out) runs nothing.
     */
    fun setCurrentUserNotNull(user: UserTO?) {
        if (user == null) {
            synchronized(this) { loginVid = null }
            return
        }
        if (!agreementAccepted) {
            return
        }
        synchronized(this) {
            if (loginVid == user.vid) {
                return
            }
            loginVid = user.vid
        }
        sdkInitializer.initialize2(application)
        reportDeviceInfoOnLogin()
        val scope = accountManager.getCurrentAccount() ?: return
        AppScope.appScope.launch {
            runCatching { runRedPointsOnLogin(scope) }.onFailure {
                AppLoggers.defaultLogger.e(TAG, "red points on login failed", it)
            }
        }
        AppScope.appScope.launch {
            runCatching { runUpdateAfterLogin(scope.get(), scope) }.onFailure {
                AppLoggers.defaultLogger.e(TAG, "update after login failed", it)
            }
        }
    }
}
