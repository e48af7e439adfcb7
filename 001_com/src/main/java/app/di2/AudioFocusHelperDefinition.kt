package app.di2

import app.storage.migration.AppUsageServiceImpl as AppUsageTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AudioFocusHelperDefinition : Function2<Scope, ParametersHolder, AppUsageTracker> {
    override fun invoke(scope: Scope, params: ParametersHolder): AppUsageTracker {
        // This builds a new AppUsageTracker, which takes no dependencies.
        return AppUsageTracker()
    }
}
