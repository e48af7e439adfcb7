package app.cache.task

import java.util.concurrent.ConcurrentHashMap

/** Audio caches in progress by cache key, with the id of the caller that holds each one. */
object DownloadTaskRegistry {
    private val holders = ConcurrentHashMap<String, String>()

    fun startCache(key: String, holderId: String) {
        holders[key] = holderId
    }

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
