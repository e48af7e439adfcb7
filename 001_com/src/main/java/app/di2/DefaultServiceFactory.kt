/*
 * Returns a new one-element list holding a fresh PMigration40To41 on every call.
 */
package app.di2

import app.storage.migration.PMigration40To41
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DefaultServiceFactory : Function2<Scope, ParametersHolder, List<*>> {
    override fun invoke(scope: Scope, it: ParametersHolder): List<*> {
        return listOf(PMigration40To41())
    }
}
