/*
 * Koin definition that returns a new ListenParamInterceptor on each invocation and needs nothing
 * from the scope.
 */
package app.di2

import app.network.ListenParamInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ListenParamInterceptorDefinition : Function2<Scope, ParametersHolder, ListenParamInterceptor> {
    override fun invoke(scope: Scope, parameter: ParametersHolder): ListenParamInterceptor = ListenParamInterceptor()
}
