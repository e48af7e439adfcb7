/*
 * Process-wide map from store name to its LevelDB holder, shared by every storage instance.
 */
package app.kv

import java.util.concurrent.ConcurrentHashMap

object KvStoreRegistry {
    val registry: ConcurrentHashMap<String, LevelDbHolder> = ConcurrentHashMap()
}
