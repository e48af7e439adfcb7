package app.configuration

import app.datasource.requireDatabase
import app.datasource4.DataSourceContext
import data.store.LevelDbStore
import kotlin.coroutines.coroutineContext

/**
 * A named, described setting. isEnabled() also decides which store holds its value (see
 * ConfigStoreLoader).
 */
interface ConfigurationItem<T> {

    fun isEnabled(): Boolean

    fun getDesc(): String

    object ConfigStoreLoader {

        // Enabled items use the global store, others the store of the current coroutine context.
        suspend fun load(item: ConfigurationItem<*>): LevelDbStore {
            return if (item.isEnabled()) {
                DataSourceContext.getGlobalLevelDB()
            } else {
                coroutineContext.requireDatabase()
            }
        }

    }

}
