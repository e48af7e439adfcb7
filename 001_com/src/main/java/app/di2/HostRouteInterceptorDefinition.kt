/*
 * Koin definition that returns a new HostRouteInterceptor on each invocation and needs nothing
 * from the scope.
 */
package app.di2

import app.network.HostRouteInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HostRouteInterceptorDefinition : Function2<Scope, ParametersHolder, HostRouteInterceptor> {
    override fun invoke(scope: Scope, parameter: ParametersHolder): HostRouteInterceptor = HostRouteInterceptor()
}
