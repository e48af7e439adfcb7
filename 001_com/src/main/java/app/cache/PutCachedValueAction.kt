/*
 * Stores a key's value after merging pending saved data, so that a later merge cannot overwrite
 * it.
 */
package app.cache

internal class PutCachedValueAction(private val store: PersistenceObjectCache, private val key: String, private val value: String) : () -> Unit {
    override fun invoke() {
        PersistenceObjectCache.loadLastData(store)
        store.dataMap[key] = value
    }
}
