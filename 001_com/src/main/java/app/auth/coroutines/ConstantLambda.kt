/*
 * Wraps a fixed value as a Koin factory function that ignores its scope and parameters.
 */
package app.auth.coroutines

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class ConstantLambda(val value: Any?) : (Scope, ParametersHolder) -> Any? {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any? = value
}
