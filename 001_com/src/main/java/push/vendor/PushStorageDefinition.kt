/*
 * Koin definition that builds a new PushStorage, ignoring scope and parameters.
 */
package push.vendor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PushStorageDefinition : (Scope, ParametersHolder) -> PushStorage {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PushStorage = PushStorage()
}
