/*
 * Keeps one Guava cache per Kotlin class, mapping string keys to Deferred loads; get goes through
 * cacheGetSuspend, remove invalidates a key, and cleanUp runs each cache's pending maintenance.
 */
package app.central

import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import kotlinx.coroutines.Deferred

class CacheService {
    val caches: ConcurrentHashMap<KClass<*>, Cache<String, Deferred<Any>>>

    init {
        caches = ConcurrentHashMap()
    }

    suspend fun <T : Any> get(cls: KClass<T>, key: String, block: suspend () -> T): T =
        cacheGetSuspend(cls, key, block)

    fun <T : Any> remove(cls: KClass<T>, key: String) = cacheFor(cls).invalidate(key)

    fun cleanUp() {
        caches.keys.forEach { cls ->
            caches[cls]?.cleanUp()
        }
    }

    fun <T : Any> cacheFor(cls: KClass<T>): Cache<String, Deferred<Any>> {
        val nullableCache = caches[cls]
        if (nullableCache != null) {
            return nullableCache
        }

        // Each class gets at most 5 entries, and each entry expires one minute after its last
        // access or two minutes after it was written, whichever comes first.
        val cache: Cache<String, Deferred<Any>> = CacheBuilder.newBuilder()
            .maximumSize(5L)
            .expireAfterAccess(1L, TimeUnit.MINUTES)
            .expireAfterWrite(2L, TimeUnit.MINUTES)
            .build()

        // If two threads create a cache for the same class at once, putIfAbsent keeps one cache
        // and both callers use it.
        return caches.putIfAbsent(cls, cache) ?: cache
    }
}
