package app.storage.migration

import app.central.DynamicEntityStore
import app.central.PrefsProvider
import app.di.ServiceKeys
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module

/**
 * 持久化相关模块
 */
val PersistenceModule: Module.() -> Unit = {
    single<PrefsProvider> { LazyServiceHolder.getService() }

    single<DynamicEntityStore>(ServiceKeys.globalScopeLeveDb) {
        // There is one global store with a fixed name, created once and shared for the life of the
        // container.
        LevelDatabase.createFacade(
            ServiceKeys.globalDatabase,
            androidContext(),
        )
    }

    scope(ServiceKeys.userLoginScopeName) {
        // Each login scope instance gets its own store, named by getDatabaseName() resolved inside
        // that scope.
        scoped<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb) {
            getDatabaseName().run { LevelDatabase.createFacade(this, androidContext()) }
        }
    }
}
