/*
 * Holds one process-wide LRU cache of up to ten Long sets, keyed by string.
 */
package app.recorder

import android.util.LruCache

object LongSetCache {

    @JvmField
    val cache= LruCache<String, HashSet<Long>>(10)

}
