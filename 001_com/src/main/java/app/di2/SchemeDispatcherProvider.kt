/*
 * Returns a new SchemeDispatcher on each call, exposed to Koin only as Any.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SchemeDispatcherProvider: Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return SchemeDispatcher()
    }
}
