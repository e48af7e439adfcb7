/*
 * Contract for a store in which each AttributeKey<T> ties a key to the type of value set, read or
 * removed under it; AbstractAttributeStore supplies all but getOrPut.
 */
package app.attribute

interface AttributeStore {

    operator fun <T : Any> get(key: AttributeKey<T>): T?

    fun <T : Any> require(key: AttributeKey<T>): T

    fun <T : Any> remove(key: AttributeKey<T>)

    operator fun <T : Any> set(key: AttributeKey<T>, value: T)

    fun <T : Any> getAndRemove(key: AttributeKey<T>): T?

    fun <T : Any> getOrPut(key: AttributeKey<T>, builder: () -> T): T

    fun allKeys(): List<AttributeKey<*>>

    fun contains(key: AttributeKey<*>): Boolean
}
