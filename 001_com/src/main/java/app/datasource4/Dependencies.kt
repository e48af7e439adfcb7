/*
 * Singleton that answers each DataSourceConfig property from a private backing field. Most backing
 * fields are Lazy values whose initializer is a nested provider object that throws
 * UninitializedPropertyAccessException. As a result, reading taskStore, cacheConfig,
 * driverFactory, network, scheduler or deviceId raises that exception. The other properties return
 * fixed answers: isDebug is false, setupBlock and errorHandler are null, networkChecker reports
 * true, and logger returns one DefaultLogger built when the object initializes.
 */
package app.datasource4

import app.context.AppContext
import app.coroutine.DispatcherProvider
import app.db.SqlQueries
import app.annotation.StringValue
import app.datasource.remote.ClientPair
import app.logger.DefaultLogger
import app.central.Logger2
import com.squareup.sqldelight.Transacter
import kotlinx.coroutines.CoroutineScope
import sync.SyncKeyStore

/**
 * 依赖注入管理类
 */
object Dependencies : DataSourceConfig {
    // 私有变量，用于存储注入的依赖
    object DatabaseCreatorProvider : Function0<Function1<SqlQueries, Transacter>> {
        override fun invoke(): Function1<SqlQueries, Transacter> {
            // This runs again on every read of the owning Lazy, because lazy does not record an
            // initializer that failed, so each access throws again.
            throw UninitializedPropertyAccessException("lateinit property databaseCreator has not been initialized")
        }
    }

    /**
     * Wrapping the provider in lazy moves the throw from object initialization to the first read
     * of driverFactory, so loading Dependencies itself succeeds.
     */
    private val databaseCreator: Lazy<(queries: SqlQueries) -> Transacter> =
        lazy(DatabaseCreatorProvider)
    object ApplicationProvider : Function0<AppContext> {
        override fun invoke(): AppContext{
            throw UninitializedPropertyAccessException("lateinit property application has not been initialized")
        }
    }

    private val application: Lazy<AppContext> =
        lazy(ApplicationProvider)
    object DispatcherWrapperProvider : Function0<DispatcherProvider> {
        override fun invoke(): DispatcherProvider {
            throw UninitializedPropertyAccessException("lateinit property dispatcherWrapper has not been initialized")
        }

    }

    private val dispatcherWrapper: Lazy<DispatcherProvider> =
        lazy(DispatcherWrapperProvider)
    object ClientWrapperProvider : Function0<ClientPair> {
        override fun invoke(): ClientPair{
            throw UninitializedPropertyAccessException("lateinit property clientWrapper has not been initialized")
        }
    }

    private val clientWrapper: Lazy<ClientPair> =
        lazy(ClientWrapperProvider)
    object SyncProviderProvider : Function0<SyncKeyStore> {
        override fun invoke(): SyncKeyStore {throw UninitializedPropertyAccessException("lateinit property syncProvider has not been initialized")}
    }

    private val syncProvider: Lazy<SyncKeyStore> =
        lazy(SyncProviderProvider)
    object AlwaysTrueProvider : Function0<Boolean> {
        // Returns true without checking any connection state.
        override fun invoke() = true
    }

    /**
     * A bound reference to the provider's invoke. networkChecker hands this out, so callers asking
     * whether the network is available always get true.
     */
    private val alwaysTrue: Function0<Boolean> = (AlwaysTrueProvider::invoke)
    object SettingsProvider : Function0<Any> {
        override fun invoke(): Any {
            throw UninitializedPropertyAccessException("lateinit property settings has not been initialized")
        }

    }

    private val settings: Lazy<Any> = lazy<Any>(SettingsProvider)
    object AppVersionProvider : Function0<Any> {
        override fun invoke(): Any {
            throw UninitializedPropertyAccessException("lateinit property appVersion has not been initialized")
        }

    }

    private val appVersion: Lazy<Any> = lazy<Any>(
            AppVersionProvider
    )
    object DeviceIdProvider : Function0<StringValue> {
        override fun invoke(): StringValue {
            throw UninitializedPropertyAccessException("lateinit property deviceId has not been initialized")
        }
    }

    private val deviceIdValue: Lazy<StringValue> =
        lazy(DeviceIdProvider)

    /**
     * Created once during object initialization and shared by every read of logger.
     */
    private val defaultLogger: Logger2 = DefaultLogger()

    override val isDebug: Boolean
        /**
         * 是否为Debug构建
         */
        get() = false

    override val taskStore: DispatcherProvider
        /**
         * 返回当前的调度器
         */
        get() = dispatcherWrapper.value

    override val cacheConfig: AppContext
        /**
         * 返回应用上下文
         */
        get() = application.value

    override val driverFactory: (queries: SqlQueries) -> Transacter
        /**
         * 返回驱动工厂
         */
        get() = databaseCreator.value

    override val network: ClientPair
        /**
         * 返回网络请求客户端
         */
        get() = clientWrapper.value

    override val setupBlock: (suspend CoroutineScope.(sessionId: Long) -> Unit)?
        /**
         * 未设置，返回 null
         */
        get() = null

    override val errorHandler: ((sessionId: Long, error: Throwable?) -> Unit)?
        /**
         * 返回错误处理器
         */
        get() = null

    override val networkChecker: () -> Boolean
        /**
         * 返回网络检查器
         */
        get() = alwaysTrue

    override val scheduler: SyncKeyStore
        /**
         * 返回同步提供者
         */
        get() = syncProvider.value

    /**
     * Like the getters above, each read goes through DeviceIdProvider and throws
     * UninitializedPropertyAccessException.
     */
    override val deviceId: StringValue get() = deviceIdValue.value
    override val logger: Logger2 get() = defaultLogger

}
