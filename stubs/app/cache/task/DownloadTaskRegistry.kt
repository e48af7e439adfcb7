// Stand-in for the audio cache engine's registry of running caches (the whcache proxy, an outside SDK not in this
// tree; see VideoInfoRequester, which fetches a cache while its holder keeps it).
package app.cache.task

import java.util.concurrent.ConcurrentHashMap

/** Audio caches in progress by cache key, with the id of the caller that holds each one. */
object DownloadTaskRegistry {
    private val holders = ConcurrentHashMap<String, String>()

    fun startCache(key: String, holderId: String) {
        holders[key] = holderId
    }

    /** Whether the cache of key is held, so its fetch goes on. */
    fun isCaching(key: String): Boolean = holders.containsKey(key)

    /** Stops the cache of key if holderId holds it. */
    fun stopCache(key: String?, holderId: String) {
        if (key != null) {
            holders.remove(key, holderId)
        }
    }

    /** Forgets the cache of key, whoever holds it; its files are left to the caller (savePath). */
    fun removeCache(key: String?, holderId: String?) {
        if (key != null) {
            holders.remove(key)
        }
    }
}
