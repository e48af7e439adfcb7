package app.datasource

import com.squareup.sqldelight.Transacter
import app.datasource4.DataSourceContext as DataSourceConfig
import data.store.LevelDbStore
import app.db.SqlQueries
import io.ktor.client.HttpClient
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DataSourceContext(
        /**
         * User id
         */
        val userId: Long,
        /**
         * Http client for regular requests.
         */
        val client: HttpClient,
        /**
         * Http client for sync tasks and uploads.
         */
        val syncClient: HttpClient,
        /**
         * Database driver
         */
        val driver: SqlQueries,
        /**
         * Level db store
         */
        val database: LevelDbStore,
) : AbstractCoroutineContextElement(Key) {

    /**
     * Built once per context from the configured databaseFactory. The cast throws
     * ClassCastException if the factory result is not a Transacter.
     */
    val sqlDatabase: Transacter = DataSourceConfig.getConfig().driverFactory(driver) as Transacter

    /**
     * The companion is the key, so coroutineContext[DataSourceContext] finds this element.
     */
    companion object Key : CoroutineContext.Key<DataSourceContext>
}
