package app.storage

import data.store.BatchWriter
import data.store.Key
import data.store.LevelDbStore
import data.store.Writer

/**
 * Typed values in LevelDB, stored as their text (numbers in decimal, flags as true/false).
 * Reads go to the store: what a batch has staged is not visible until it is written.
 */
object LevelDbOps {

    fun getBoolean(store: LevelDbStore, key: Key, batch: BatchWriter?): Boolean? =
        store.get(key)?.toBooleanStrictOrNull()

    fun putBoolean(writer: Writer, key: Key, value: Boolean) = writer.put(key, value.toString())

    fun writeBoolean(writer: Writer, key: Key, value: Boolean) = putBoolean(writer, key, value)

    /** A stored flag's text as a Boolean; text other than true/false gives null. */
    fun parseBoolean(text: String): Boolean? = text.toBooleanStrictOrNull()

    fun getLong(store: LevelDbStore, key: Key, batch: BatchWriter?): Long? = readLong(store, key)

    fun readLong(store: LevelDbStore, key: Key): Long? = store.get(key)?.toLongOrNull()

    fun writeLong(store: LevelDbStore, key: Key, value: Long) = store.put(key, value.toString())
}
