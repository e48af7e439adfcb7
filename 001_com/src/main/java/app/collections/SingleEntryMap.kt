/*
 * Presents one key-value pair both as a read-only map and as that map's only entry, so the entry
 * set holds this object itself. The entry, key and value views are each built once at construction
 * and returned on every access, and lookups compare with ==.
 */
package app.collections

class SingleEntryMap<K, V>(
    override val key: K,
    override val value: V,
) : Map<K, V>, Map.Entry<K, V> {

    private val entrySetView: Set<Map.Entry<K, V>> = SingleElementSet<Map.Entry<K, V>>(this)

    private val keySetView: Set<K> = SingleElementSet(key)

    private val valuesView: Collection<V> = SingleElementSet(value)

    override val size: Int
        get() = 1

    override fun containsKey(key: K): Boolean {
        return key == this.key
    }

    override fun containsValue(value: V): Boolean {
        return value == this.value
    }

    override val entries: Set<Map.Entry<K, V>>
        get() = entrySetView

    override fun get(key: K): V? {
        // Gives null for any other key, which looks the same as a stored null value when V is
        // nullable.
        return if (key == this.key) value else null
    }

    override val keys: Set<K>
        get() = keySetView

    override fun toString(): String {
        return "SingleMap(key=$key, value=$value)"
    }

    override val values: Collection<V>
        get() = valuesView

    override fun isEmpty(): Boolean {
        return false
    }
}
