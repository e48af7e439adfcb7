package app.di2

import app.storage.migration.AppUsageServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AudioFocusHelperDefinition : Function2<Scope, ParametersHolder, AppUsageServiceImpl> {
    override fun invoke(scope: Scope, params: ParametersHolder): AppUsageServiceImpl {
        // This builds a new AppUsageServiceImpl, which takes no dependencies.
        return AppUsageServiceImpl()
    }
}
