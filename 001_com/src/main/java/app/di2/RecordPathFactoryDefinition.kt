/*
 * Koin definition that wraps the current scope in a RecordPathFactory and ignores any parameters
 * passed in.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RecordPathFactoryDefinition : Function2<Scope, ParametersHolder, RecordPathFactory> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): RecordPathFactory {
        return RecordPathFactory(scope)
    }
}
