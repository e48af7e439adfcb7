package app.cache.task

import app.reactnative.wizard.CacheDirHolder
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** Audio caches by cache key, with the id of the caller that holds each one. */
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

    /** Forgets the cache of key and deletes its folder under the cache directory. */
    fun removeCache(key: String?, holderId: String?) {
        if (key == null) {
            return
        }
        holders.remove(key)
        val root = CacheDirHolder.config?.title ?: return
        File(root, key).deleteRecursively()
    }
}
