/*
 * Builds an AppVersionManager from three scope lookups: the first two are matched by constructor
 * parameter type, the third by the globalScopeLeveDb qualifier.
 */
package app.di2

import com.tencent.wehear.module.version.AppVersionManager
import app.di.ServiceKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppVersionManagerDefinition : Function2<Scope, ParametersHolder, AppVersionManager> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): AppVersionManager {
        return AppVersionManager(
            scope.get(),
            scope.get(),
            scope.get(ServiceKeys.globalScopeLeveDb)
        )
    }
}
