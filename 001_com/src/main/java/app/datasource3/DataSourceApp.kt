/*
 * Connects the data-source layer to the app. init() builds a DataSourceConfigImpl from
 * Koin-provided services, logging, connectivity, dispatchers and HTTP clients, installs it into
 * DataSourceContext once per process, and launches DataSourceInitAction. runWith() opens a
 * per-account SQLite database and HTTP clients and logs them into DataSourceContext, while run()
 * logs out. init() also marks the data source as ready for the React Native interceptor, registers
 * the event channel, and turns audit items into TracingEvent reports.
 */
package app.datasource3

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import app.AppUtils
import app.annotation.StringValue
import app.report.AuditListener
import app.report.CosUploader
import app.central.AliasHolder
import app.central.AppLoggers
import app.central.IdentityProvider
import app.central.Logger2
import app.sync.subscribe.SubscribeSyncDomain
import app.context.AppContextImpl
import app.coroutine.CustomDispatcherProvider
import app.coroutine.DefaultDispatcherProvider
import app.datasource.DataSourceScope
import app.datasource.remote.ClientPair
import app.datasource.remote.DataSourceJsonClient
import app.datasource.remote.HttpClientConfigurer
import app.datasource4.DataSourceConfigImpl
import app.datasource4.DataSourceContext
import app.datasource4.DataSourceInitAction
import app.datasource4.Dependencies
import app.datasource4.SessionInfoImpl
import app.db.adapter.HearDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.di.ServiceKeys
import datasource.result.HearLoginHandler
import datasource.result.HearLogoutHandler
import okhttp3.OkHttpClient
import app.logging.LoggerPrinters
import app.network.AppHeaders
import app.network.connectivity.BroadcastConnectivity
import app.network.connectivity.NetworkCallbackConnectivity
import app.network.connectivity.NetworkConnectivity
import app.reactnative.wizard.BridgeMethodRegistry
import app.report.exit.EmptyBuilderAction
import app.report.exit.EncodedProtoPayload
import app.report.proto.TracingEvent
import app.channel.ChannelManager
import app.task.SuspendTask
import app.util.PlatformUtils
import androidx.work.WorkManager
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.modules.WRRCTManagerInterceptor
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.audit.AuditService
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.scope.Scope

/**
 * As a SuspendTask it has two entry points: run() ends the current data-source session and
 * runWith(scope) starts one from the scope's Account. init() is separate and sets up the
 * process-wide configuration.
 */
object DataSourceApp : SuspendTask, KoinComponent {

    /**
     * Each lazy resolves its Koin dependency only on first access. SYNCHRONIZED makes concurrent
     * first callers share one instance, so nothing is looked up until init() or a provider reads
     * it.
     */
    private val applicationLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Application>()
    }
    private val globalClientLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<OkHttpClient>(ServiceKeys.sessionFreeOkHttpClient)
    }
    private val reportClientLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<OkHttpClient>(ServiceKeys.reportOkHttpClient)
    }
    private val workManagerLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<WorkManager>()
    }
    private val deviceInfoLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IdentityProvider>()
    }
    /**
     * Chosen once, when the object is first loaded: only a process whose alias is "main" uses the
     * default logger, and every other process uses the debug logger.
     */
    private val logger: Logger2 = if (AliasHolder.processType.alias == "main") AppLoggers.defaultLogger else AppLoggers.debugLogger

    override suspend fun run() {
        DataSourceContext.logout()
    }

    /**
     * Opens a database and two HTTP clients tied to the scope's Account and hands them to
     * DataSourceContext.login as one SessionInfoImpl.
     */
    override suspend fun runWith(scope: Scope) {
        val account = scope.get<Account>()
        val client = scope.get<OkHttpClient>(ServiceKeys.sessionOkHttpClient)
        val vid = account.vid
        val application = AppUtils.tracker().getApplication()
        // The file name embeds the account's vid, so each account gets its own database file; for
        // vid 42 the file is "wehear-ds-42.db".
        val db = AndroidSqliteDriver(
            HearDatabase.Schema,
            application,
            "wehear-ds-$vid.db",
            FrameworkSQLiteOpenHelperFactory(),
            AndroidSqliteDriver.Callback(HearDatabase.Schema),
            200,
            false
        )
        // Both clients below are built on the same session OkHttpClient and receive the same
        // account-validity flag.
        val isValidAccount = AppUtils.isAccountValid()
        val innerClient = DataSourceJsonClient.createClient(client, isValidAccount)

        val jsonClient = HttpClient(OkHttp, HttpClientConfigurer(isValidAccount, client))

        DataSourceContext.login(
            SessionInfoImpl(
                vid,
                db,
                innerClient,
                jsonClient
            )
        )
    }

    fun init() {
        // A negative channel id marks a debug build: -1 gives isDebug true, while 0 or any
        // positive id gives false.
        val isDebug = ChannelManager.getChannelId() < 0
        // The device id is fetched on every value() call rather than stored, so IdentityProvider
        // is resolved only when an id is first requested.
        val deviceIdProvider = object : StringValue {
            override fun value(): String = deviceInfoLazy.value.getDeviceId()
        }
        // The lambdas map, in order, to debug, info, info with throwable, warn, and error with
        // throwable.
        val loggerPrinters = LoggerPrinters(
            { tag, msg -> logger.d(tag, msg) },
            { tag, msg -> logger.i(tag, msg) },
            { tag, msg, e ->
                val stack = if (e != null) AppUtils.stackTraceString(e) else ""
                // With a throwable, the stack trace is appended to the info message and also
                // echoed to Logcat at info level. Without one, the message is logged with an empty
                // stack.
                logger.i(tag, "$msg $stack")
                if (e != null) {
                    Log.i(tag, "stack: ${e.message} $stack")
                }
            },
            { tag, msg -> logger.w(tag, msg) },
            { tag, msg, e ->
                logger.e(tag, msg, e)
                // Errors pass the throwable to the logger and also echo it to Logcat at warn
                // level.
                if (e != null) {
                    Log.w(tag, "stack: ${e.message}", e)
                }
            }
        )

        // Creates the shared connectivity monitor on first use and returns its current state
        val connectivity = {
            val context: Context = applicationLazy.value
            val applicationContext = context.applicationContext
            val instance = NetworkConnectivity.instance ?: synchronized(NetworkConnectivity::class.java) {
                // The second null check inside the lock stops a thread that waited on the lock
                // from building and registering a second monitor.
                NetworkConnectivity.instance ?: run {
                    val manager = applicationContext.getSystemService("connectivity") as ConnectivityManager
                    // API 24 and above use the network-callback implementation; older releases use
                    // the broadcast-based one.
                    NetworkConnectivity.instance = if (Build.VERSION.SDK_INT >= 24) {
                        NetworkCallbackConnectivity(applicationContext, manager)
                    } else {
                        BroadcastConnectivity(applicationContext, manager)
                    }
                    NetworkConnectivity.instance!!.register()
                    NetworkConnectivity.instance!!
                }
            }
            instance.currentState().status
        }

        val databaseFactory = HearDatabase.factory

        // A dispatcher set here replaces the first two default dispatchers
        val overrideDispatcher = kotlinx.coroutines.Dispatchers.IO
        val dispatchers = CustomDispatcherProvider(
            overrideDispatcher ?: DefaultDispatcherProvider.ioDispatcher,
            overrideDispatcher ?: DefaultDispatcherProvider.computeDispatcher,
            DefaultDispatcherProvider.mainDispatcher
        )

        // Each missing dependency aborts init with DataSourceException code 10001 before any
        // configuration is installed.
        val globalClient = globalClientLazy.value
        val reportClient = reportClientLazy.value
        if (globalClient == null) {
            throw DataSourceException(10001, "global client should be init")
        }
        // Both the session-free client and the report client are wrapped with the account flag set
        // to false, unlike the session clients in runWith.
        val jsonClient1 = DataSourceJsonClient.createClient(globalClient, false)
        if (reportClient == null) {
            throw DataSourceException(10001, "report client should be init")
        }
        val jsonClient2 = DataSourceJsonClient.createClient(reportClient, false)
        val clientPair = ClientPair(jsonClient1, jsonClient2)

        val application = applicationLazy.value
        val workManager = workManagerLazy.value
        if (application == null) {
            throw DataSourceException(10001, "application should be init")
        }
        if (workManager == null) {
            throw DataSourceException(10001, "work manger should be init")
        }
        val applicationContext = AppContextImpl(application, workManager)
        val config = DataSourceConfigImpl(
            applicationContext,
            loggerPrinters,
            connectivity,
            databaseFactory,
            dispatchers,
            clientPair,
            SubscribeSyncDomain,
            HearLoginHandler,
            HearLogoutHandler,
            isDebug,
            deviceIdProvider,
            AppHeaders.appVersion,
            emptyMap()
        )
        // compareAndSet succeeds only while configRef still holds Dependencies. So only the first
        // init in a process installs its config and launches DataSourceInitAction, and later calls
        // keep the existing config while still running every step after this block.
        val isInit = DataSourceContext.configRef.compareAndSet(Dependencies, config)
        AppUtils.log().e("DataSourceApplication", "init: $isInit, debug=${config.isDebug}")
        if (isInit) {
            // The main process is recognised only by the exact name "main" returned for
            // config.cacheConfig.
            val processName = PlatformUtils.getProcessName(config.cacheConfig)
            val isMainProcess = processName == "main"

            AppUtils.log().e("DataSourceApplication", "init: process=$processName $isMainProcess")

            // The flag is written before the init job is launched.
            DataSourceContext.mainProcessFlag.value = isMainProcess

            // The init action runs asynchronously on the main dispatcher inside DataSourceScope,
            // so init() returns before it finishes. The Job is stored in globalDbJob.
            val job = DataSourceScope.launch(PlatformUtils.mainDispatcher) {
                DataSourceInitAction(isMainProcess, processName)()
            }

            DataSourceContext.globalDbJob.value = job
        }

        // Set on every init call, whether or not this call installed the config.
        WRRCTManagerInterceptor.isDataSourceInit.set(true)
        val rctNativeEvent = WRRCTNativeEvent

        rctNativeEvent.registerEvenChannel(BridgeMethodRegistry.eventChannel)
        val auditListener = object : AuditListener {
            override fun onAuditItems(items: List<AuditService.AuditDataItem>) {
                for (item in items) {
                    val builder = TracingEvent.getDefaultInstance().toBuilder()
                    val extendInfo = LogCollect.createBaseReport("wh_app_tracing", EmptyBuilderAction)
                    builder.setExtendInfo(extendInfo)
                    builder.setTxId(item.txId)
                    // A missing method becomes an empty trace id, and a missing rnAppId is
                    // reported as "native".
                    val traceId = item.method ?: ""
                    builder.setTraceId(traceId)
                    val originTraceId = item.rnAppId ?: "native"
                    builder.setOriginTraceId(originTraceId)
                    builder.setAction(item.key)
                    val txType = item.stage.toString()
                    builder.setType(txType)
                    builder.setBeginTime(item.startTime)
                    // The end time is derived from start plus cost: a startTime of 1000 with a
                    // cost of 250 gives an endTime of 1250.
                    builder.setEndTime(item.startTime + item.cost)
                    builder.setCostTime(item.cost)
                    builder.setCreateTime(item.now)
                    builder.setResultCode(item.resultCode)
                    builder.setExtra(item.param)
                    builder.setDetail(item.msg)
                    // One report is sent per audit item, each under the same "wh_app_tracing" name
                    // used for its base report.
                    LogCollect.reporter.report("wh_app_tracing", EncodedProtoPayload(builder))
                }
            }
        }
        // Each call that reaches this line replaces the reporter audits are sent to.
        CosUploader.listeners.value = auditListener
    }
}
