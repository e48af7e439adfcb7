/*
 * Loads a value through a per-class Guava cache of Deferreds, so that concurrent callers for one
 * key share a single load, which runs on GlobalScope and is awaited on the IO dispatcher.
 */
package app.central

import android.util.Log
import kotlin.stackTraceToString
import kotlin.reflect.KClass
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal suspend fun <T : Any> CacheService.cacheGetSuspend(
    cls: KClass<T>,
    key: String,
    block: suspend () -> T
): T {
    val value = withContext(kotlinx.coroutines.Dispatchers.IO) {
        val map = cacheFor(cls)
        // Callers asking for the same key share one pending load
        val deferred = map.get(key) {
            // Because the load runs on GlobalScope, cancelling one waiting caller does not cancel
            // the shared load.
            GlobalScope.async {
                try {
                    block()
                } catch (e: Throwable) {
                    // Logs the failure and rethrows it, so every awaiting caller receives the same
                    // exception.
                    Log.e("CacheService", e.stackTraceToString())
                    throw e
                }
            }
        }
        // A failed load removes its own Deferred, and only while that Deferred is still mapped to
        // the key, so the next call retries instead of getting the cached failure.
        deferred.invokeOnCompletion { if (it != null) map.asMap().remove(key, deferred) }
        deferred.await()
    }
    @Suppress("UNCHECKED_CAST")
    return value as T
}
