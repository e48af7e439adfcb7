/*
 * Koin definition function that ignores its scope and parameters and returns whatever
 * LazyServiceHolder.getService() yields, typed as Any.
 */
package app.storage.migration

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class DefaultStoreDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): Any = LazyServiceHolder.getService()

    companion object {
        val instance = DefaultStoreDefinition()
    }
}
