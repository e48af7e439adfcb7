/*
 * Hands out one shared lock object per md5 key, creating it on first request and reusing it
 * afterwards.
 */
package app.cache.task

import java.util.concurrent.ConcurrentHashMap

class LockPool {
    private val locks: MutableMap<String, Any> = ConcurrentHashMap()

    @Synchronized
    fun lockFor(md5: String): Any {
        return locks.getOrPut(md5) { Any() }
    }

    companion object {
        @Volatile
        @JvmField
        var INSTANCE: LockPool? = null
    }
}
