/*
 * Supplies a new SyvoDexExchangeRepository on each invoke, ignoring scope and parameters because
 * the repository takes no constructor arguments.
 */
package app.di2

import app.syvodex.SyvoDexExchangeRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AudioEventBusDefinition : Function2<Scope, ParametersHolder, SyvoDexExchangeRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): SyvoDexExchangeRepository {
        return SyvoDexExchangeRepository()
    }
}
