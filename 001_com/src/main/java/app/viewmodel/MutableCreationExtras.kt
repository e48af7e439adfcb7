/*
 * Copies the given extras into its own map, then allows adding or replacing entries by key.
 */
package app.viewmodel

class MutableCreationExtras(initialExtras: CreationExtras = Empty) : CreationExtras() {
    init {
        map.putAll(initialExtras.map)
    }
    @Suppress("UNCHECKED_CAST")
    override operator fun <T> get(key: Key<T>): T? = map[key] as T?

    fun <T> put(key: Key<T>, value: T) {
        map[key] = value
    }
}
