/*
 * Koin definition creating a new CacheService with no dependencies. ModuleRegistrar binds it as
 * scoped, so each scope gets one.
 */
package app.di2

import app.central.CacheService
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class ScopedFactoryA : (Scope, ParametersHolder) -> CacheService {

    public override fun invoke(scoped: Scope, it: ParametersHolder): CacheService {
        return CacheService()
    }

    public companion object {
        public val instance: ScopedFactoryA = ScopedFactoryA()
    }
}
