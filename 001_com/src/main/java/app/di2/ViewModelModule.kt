package app.di2

import org.koin.dsl.ScopeDSL

object ViewModelModule : Function1<ScopeDSL, Unit> {
    /**
     * Each scoped definition gives one instance per scope instance, which is dropped when that
     * scope closes.
     */
    override fun invoke(koinScope: ScopeDSL) {
        koinScope.scoped(definition = ContentServiceFactory)
        koinScope.scoped(definition = ContentCacheFactory)
        koinScope.scoped(definition = ContentLoaderFactory)
        koinScope.scoped(definition = PageStoreFactory)
        koinScope.scoped(definition = ContentManagerFactory)
        koinScope.scoped(definition = SchemeUrlSelectorFactory)
        koinScope.scoped(definition = StateStorageFactory)
    }
}
