package app.recorder

import app.jsonmodel.AppJson
import data.store.Key
import data.store.LevelDbStore
import kotlinx.serialization.encodeToString
import po.DbResult

// A set of strings kept under one key, stored as a JSON array.

fun LevelDbStore.getSet(key: Key): DbResult<String>? =
    get(key)?.let { DbResult(AppJson.json.decodeFromString<Set<String>>(it)) }

fun LevelDbStore.putSet(key: Key, values: Set<String>) {
    put(key, AppJson.json.encodeToString(values))
}
