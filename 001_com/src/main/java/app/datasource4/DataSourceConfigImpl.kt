/*
 * Holds a fixed set of dependencies passed in once at construction and exposes each one as the
 * matching DataSourceConfig property.
 */
package app.datasource4

import app.annotation.StringValue
import app.context.AppContext
import app.coroutine.DispatcherProvider
import app.datasource.remote.ClientPair
import app.db.SqlQueries
import kotlinx.coroutines.CoroutineScope
import app.central.Logger2
import sync.SyncKeyStore

/**
 * Only this class exposes extras, not DataSourceConfig, so code that holds the interface type
 * cannot read it.
 */
class DataSourceConfigImpl(
    override val cacheConfig: AppContext,
    override val logger: Logger2,
    override val networkChecker: () -> Boolean,
    override val driverFactory: (SqlQueries) -> com.squareup.sqldelight.Transacter,
    override val taskStore: DispatcherProvider,
    override val network: ClientPair,
    override val scheduler: SyncKeyStore,
    override val setupBlock: (suspend CoroutineScope.(Long) -> Unit)?,
    override val errorHandler: ((vid: Long, cause: Throwable?) -> Unit)?,
    override val isDebug: Boolean,
    override val deviceId: StringValue,
    appVersion: String,
    val extras: Map<String, Boolean>
) : DataSourceConfig
