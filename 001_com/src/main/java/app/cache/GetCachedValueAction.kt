/*
 * Returns one key's stored string after merging saved data that has loaded but not yet been
 * applied.
 */
package app.cache

internal class GetCachedValueAction(private val store: PersistenceObjectCache, private val key: String) : () -> String? {
    override fun invoke(): String? {
        PersistenceObjectCache.loadLastData(store)
        return store.dataMap[key]
    }
}
