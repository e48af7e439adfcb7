/*
 * Wraps an android LruCache whose entry sizes come from the ValueSizer, or count 1 each without
 * one, so maxSize bounds their sum.
 */
package app.cache

import android.util.LruCache

class SizedLruCache<T : Any>(maxSize: Int, sizer: ValueSizer<T>?) {
    class SizedCache<T : Any>(maxSize: Int, private val sizer: ValueSizer<T>?) : LruCache<String, T>(maxSize) {
        override fun sizeOf(key: String, value: T): Int {
            return sizer?.getSize(value)?.toInt() ?: super.sizeOf(key, value)
        }
    }

    val cache : SizedCache<T>

    init {
        cache = SizedCache(maxSize, sizer)
    }
}
