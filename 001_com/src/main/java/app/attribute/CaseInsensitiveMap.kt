/*
 * Presents a String-keyed mutable map whose lookups ignore case by wrapping each key in
 * CaseInsensitiveKey before using an insertion-ordered linked map. The keys and entries views
 * convert between wrapped and plain keys in both directions, while values come straight from the
 * inner map.
 */
package app.attribute


internal class CaseInsensitiveMap<Value : Any> : MutableMap<String, Value> {
    private val map = linkedMapOf<CaseInsensitiveKey, Value>()

    override val size: Int
        get() = map.size

    override fun clear() {
        return map.clear()
    }

    override fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    override fun containsKey(key: String): Boolean {
        return map.containsKey(CaseInsensitiveKey(key))
    }

    override fun containsValue(value: Value): Boolean {
        return map.containsValue(value)
    }

    override fun get(key: String): Value? {
        return map[key.wrapString()]
    }

    /**
     * Putting "b" after "B" replaces the value but keeps the stored key "B", because a linked map
     * keeps its first key object, so keys then lists "B".
     */
    override fun put(key: String, value: Value): Value? {
        return map.put(key.wrapString(), value)
    }

    override fun putAll(from: Map<out String, Value>) {
        from.forEach {
            map[it.key.wrapString()] = it.value
        }
    }

    override fun remove(key: String): Value? {
        return map.remove(key.wrapString())
    }

    override val keys: MutableSet<String>
        get() = MappedCollection(map.keys, { originalName }, { wrapString() })

    override val values: MutableCollection<Value>
        get() = map.values

    /**
     * Each stored entry is turned into a MapEntryImpl carrying the original spelling, and an entry
     * passed in is turned back into one with a wrapped key.
     */
    override val entries: MutableSet<MutableMap.MutableEntry<String, Value>>
        get() = MappedCollection(
            map.entries,
            { MapEntryImpl(key.originalName, value) },
            { MapEntryImpl(key.wrapString(), value) }
        )

    override fun equals(other: Any?): Boolean {
        return other is CaseInsensitiveMap<*> && other.map == this.map
    }

    override fun hashCode(): Int {
        return map.hashCode()
    }
}
