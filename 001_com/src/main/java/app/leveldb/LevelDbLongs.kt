package app.leveldb

import data.store.Key
import data.store.LevelDbStore

/** A missing or non-numeric entry gives defaultValue. */
fun LevelDbStore.getLong(key: Key, defaultValue: Long): Long = get(key)?.toLongOrNull() ?: defaultValue
