package app.storage.migration

import org.koin.core.scope.Scope

/**
 * Ignores both arguments and returns whatever LazyServiceHolder.getService() gives.
 */
class DefaultStoreDefinition : Function2<Scope, wq.a_2, Any> {
    override fun invoke(
        scope: Scope,
        it: wq.a_2
    ): Any = LazyServiceHolder.getService()

    companion object {
        val instance = DefaultStoreDefinition()
    }
}
