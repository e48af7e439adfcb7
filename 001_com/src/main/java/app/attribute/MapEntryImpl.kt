/*
 * Standalone map entry built by CaseInsensitiveMap's entries view; its value changes only through
 * setValue.
 */
package app.attribute

internal class MapEntryImpl<Key : Any, Value: Any>(
    override val key: Key,
    value: Value
) : MutableMap.MutableEntry<Key, Value> {
    override var value: Value = value
        private set

    // Returns the value held before this call.
    override fun setValue(newValue: Value): Value {
        val oldValue = value
        value = newValue
        return oldValue
    }

    override fun equals(other: Any?): Boolean = other is Map.Entry<*, *> &&
            other.key == key &&
            other.value == value

    /**
     * Key hash xor value hash, together with an equals that accepts any Map.Entry, follows the
     * java.util.Map.Entry contract, so it compares equal to matching entries of other maps.
     */
    override fun hashCode(): Int = key.hashCode() xor value.hashCode()

    override fun toString(): String = "$key=$value"
}
