package app.leveldb

import data.store.Key
import data.store.LevelDbStore
import data.store.Writer

/** A missing or non-numeric entry gives defaultValue. */
fun LevelDbStore.getLong(key: Key, defaultValue: Long): Long = get(key)?.toLongOrNull() ?: defaultValue

/** Stores the number as its decimal text, as getLong reads it back. */
fun Writer.putLong(key: Key, value: Long) = put(key, value.toString())
