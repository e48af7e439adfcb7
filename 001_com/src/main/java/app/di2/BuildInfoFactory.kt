/*
 * Koin factory that returns a new BuildInfo on each call, ignoring the scope and parameters.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BuildInfoFactory :
    Function2<
        Scope,
        ParametersHolder,
        BuildInfo
    > {
    override fun invoke(
        scopeInstance: Scope,
        params: ParametersHolder
    ): BuildInfo {
        return BuildInfo()
    }
}
