package app.attribute

/**
 * An attribute store for one thread: a plain map, with no locking, for the callers that do not
 * share it (CommonUtils.createByFlag picks it when no concurrent access is asked for).
 */
class PlainAttributeStore : AbstractAttributeStore() {
    private val store = HashMap<AttributeKey<*>, Any>()

    override fun storage(): MutableMap<AttributeKey<*>, Any> = store

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getOrPut(key: AttributeKey<T>, builder: () -> T): T =
        store.getOrPut(key, builder) as T
}
