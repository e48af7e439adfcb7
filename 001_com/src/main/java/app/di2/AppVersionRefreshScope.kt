/*
 * Koin definition that returns a one-element list holding an AppVersionRefreshTask bound to the
 * resolving scope.
 */
package app.di2

import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppVersionRefreshScope : Function2<Scope, ParametersHolder, List<*>> {

  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): List<*> =
    listOf(AppVersionRefreshTask(scope))
}
