package app.storage.migration

import app.central.DynamicEntityStore
import app.central.PrefsProvider
import app.di.ServiceKeys
import com.tencent.wehear.core.central.KvService
import org.koin.core.module.Module

/**
 * 持久化相关模块
 */
val PersistenceModule: Module.() -> Unit = {
    single<PrefsProvider> { LazyServiceHolder.getService() }

    // There is one global store with a fixed name, created once and shared for the life of the
    // container.
    single<DynamicEntityStore>(ServiceKeys.globalScopeLeveDb, definition = GlobalPrefsDefinition.instance)

    // Reads and writes key-value entities in the global store or the signed-in account's one.
    single { KvService() }

    scope(ServiceKeys.userLoginScopeName) {
        // Each login scope instance gets its own store, named by the vid of that scope's Account.
        scoped<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb, definition = AccountPrefsDefinition.instance)
    }
}
