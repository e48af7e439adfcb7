package app.di2

import app.central.ConfigProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Returns a new ThemeProviderImpl on each call; it takes nothing from the scope or the parameters.
 */
object ThemeProviderDefinition : (Scope, ParametersHolder) -> ConfigProvider {
    override fun invoke(scope: Scope, params: ParametersHolder): ConfigProvider {
        return ThemeProviderImpl()
    }
}
