package app.storage.migration

import app.central.DynamicEntityStore
import app.central.PrefsProvider
import app.di.ServiceKeys
import org.koin.core.module.Module

/**
 * 持久化相关模块
 */
val PersistenceModule: Module.() -> Unit = {
    single<PrefsProvider> { LazyServiceHolder.getService() }

    // There is one global store with a fixed name, created once and shared for the life of the
    // container.
    single<DynamicEntityStore>(ServiceKeys.globalScopeLeveDb, definition = GlobalPrefsDefinition.instance)

    scope(ServiceKeys.userLoginScopeName) {
        // Each login scope instance gets its own store, named by the vid of that scope's Account.
        scoped<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb, definition = AccountPrefsDefinition.instance)
    }
}
