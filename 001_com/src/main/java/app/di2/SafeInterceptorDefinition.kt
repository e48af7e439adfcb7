/*
 * Koin definition that returns a new SafeInterceptor on each invocation, with no scope lookups.
 */
package app.di2

import app.network.SafeInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SafeInterceptorDefinition : Function2<Scope, ParametersHolder, SafeInterceptor> {
    override fun invoke(scope: Scope, parameter: ParametersHolder): SafeInterceptor = SafeInterceptor()
}
