package app.di2

import app.central.CacheService

class ModuleRegistrar : (ar.a_2) -> Unit {

    /**
     * Binds CacheService in scope it.a under a key built from its type, with no qualifier.
     */
    public override fun invoke(it: ar.a_2) {
        val cacheDefinition =
            sq.a_2(it.a, CacheService::class, null, ScopedFactoryA.instance, 3, emptyList())
        val key = ho.o_2.I(cacheDefinition.b, null, it.a)
        val factory = tq.c_2(cacheDefinition)
        vq.a_2.b(it.b, key, factory, false, 4)
    }

    public companion object {
        public val instance: ModuleRegistrar = ModuleRegistrar()
    }
}
