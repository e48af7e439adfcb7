/*
 * Keeps values in a size-bounded LRU cache and returns one only while its timestamp, on the
 * System.nanoTime clock in milliseconds, is less than lifetime old.
 */
package app.cache

class ExpiringCache<T : TimestampedValue>(private val lifetime: Long, maxSize: Int, sizer: ValueSizer<T>? = null, instanceId: Int = 0) {
    private val cache = SizedLruCache<T>(maxSize, sizer)

    fun put(key: String, value: T) {
        cache.cache.put(key, value)
    }

    fun get(key: String): T? {
        val entry = cache.cache[key] ?: return null
        // Entries older than the configured lifetime are dropped.
        if (System.nanoTime() / 1000000L - entry.timestamp < lifetime) {
            return entry
        }
        // A stale entry is dropped when read.
        cache.cache.remove(key)
        return null
    }
}
