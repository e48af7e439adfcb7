/*
 * Implements every store operation except getOrPut over one mutable map that subclasses return
 * from storage(). Each call fetches that map anew, so the subclass alone decides which map is used
 * and how it handles threads.
 */
package app.attribute

abstract class AbstractAttributeStore : AttributeStore {
    abstract fun storage(): MutableMap<AttributeKey<*>, Any>

    /**
     * Keys with the same name are equal whatever their type parameter, so this unchecked cast
     * holds only while each name is used with one value type.
     */
    final override operator fun <T : Any> get(key: AttributeKey<T>): T? =
        storage()[key] as T?

    override fun <T : Any> require(key: AttributeKey<T>): T =
        get(key) ?: error("No instance for key $key")

    final override fun <T : Any> remove(key: AttributeKey<T>) {
        storage().remove(key)
    }

    final override fun <T : Any> set(key: AttributeKey<T>, value: T) {
        storage()[key] = value
    }

    override fun <T : Any> getAndRemove(key: AttributeKey<T>): T? =
        get(key).also { remove(key) }

    final override fun allKeys(): List<AttributeKey<*>>  = storage().keys.toList()

    final override fun contains(key: AttributeKey<*>): Boolean  = key in storage()
}
