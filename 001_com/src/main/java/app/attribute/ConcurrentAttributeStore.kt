/*
 * Attribute store backed by a ConcurrentHashMap, adding a getOrPut that uses no locks.
 */
package app.attribute

import java.util.concurrent.ConcurrentHashMap

class ConcurrentAttributeStore : AbstractAttributeStore() {
    private val store = ConcurrentHashMap<AttributeKey<*>, Any>()

    override fun storage(): MutableMap<AttributeKey<*>, Any>  = store

    override fun <T : Any> getOrPut(key: AttributeKey<T>, builder: () -> T): T {
        val value = storage()[key]

        if (value != null) {
            return value as T
        }

        val newValue = builder()

        // If two threads miss at once, both may run builder, but putIfAbsent keeps only the first
        // value stored and both callers return that one.
        val current = storage().putIfAbsent(key, newValue)

        return current?.let {
            it as T
        } ?: newValue
    }
}
