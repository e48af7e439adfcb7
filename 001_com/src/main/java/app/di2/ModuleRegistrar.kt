package app.di2

import app.central.CacheService
import org.koin.dsl.ScopeDSL

class ModuleRegistrar : (ScopeDSL) -> Unit {

    /**
     * Binds CacheService in scope it.scopeQualifier under a key built from its type, with no qualifier.
     */
    public override fun invoke(it: ScopeDSL) {
        it.scoped<CacheService>(qualifier = null, definition = ScopedFactoryA.instance)
    }

    public companion object {
        public val instance: ModuleRegistrar = ModuleRegistrar()
    }
}
