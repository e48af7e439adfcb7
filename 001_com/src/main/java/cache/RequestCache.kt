package cache

/**
 * Values kept by key, at most maxSize of them: adding one more drops the entry used least
 * recently.
 */
class RequestCache<V>(private val maxSize: Int) {
    val map: MutableMap<String, V> = object : LinkedHashMap<String, V>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, V>?): Boolean = size > maxSize
    }

    /** Stores value under key; with no value the key's entry is dropped. */
    fun put(key: String, value: V? = null): V? = if (value == null) map.remove(key) else map.put(key, value)

    fun remove(key: String): V? = map.remove(key)
}
