package app.di2

import app.central.CacheService

class ScopedFactoryA : (zq.a_2, wq.a_2) -> CacheService {

    /**
     * Builds a fresh CacheService on every call; both arguments are ignored.
     */
    public override fun invoke(scoped: zq.a_2, it: wq.a_2): CacheService {
        return CacheService()
    }

    public companion object {
        public val instance: ScopedFactoryA = ScopedFactoryA()
    }
}
