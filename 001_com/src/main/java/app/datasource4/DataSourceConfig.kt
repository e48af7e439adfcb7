/*
 * Declares what a data source needs from its host: environment flags, logging, a database driver
 * factory, a dispatcher provider, network access and sync storage, plus optional session setup and
 * error callbacks.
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

interface DataSourceConfig {
    // environment

    val isDebug: Boolean

    val cacheConfig: AppContext
    val logger: Logger2

    val driverFactory: (SqlQueries) -> com.squareup.sqldelight.Transacter

    val taskStore: DispatcherProvider

    // network
    val networkChecker: () -> Boolean
    val network: ClientPair

    val scheduler: SyncKeyStore

    /**
     * DataSourceContext.login launches this in the new session's scope with the session id, and
     * waits for it to finish.
     */
    val setupBlock: (suspend CoroutineScope.(Long) -> Unit)?
    val errorHandler: ((vid: Long, cause: Throwable?) -> Unit)?

    val deviceId: StringValue
}
