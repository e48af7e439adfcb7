/*
 * Constructs ScopeBoundService with the very scope that resolves it, tying the service to that
 * scope.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScopeBoundServiceDefinition : Function2<Scope, ParametersHolder, ScopeBoundService> {
    override fun invoke(scope: Scope, parameter: ParametersHolder): ScopeBoundService = ScopeBoundService(scope)
}
