package app.recorder

import app.jsonmodel.parseJson
import data.store.Key
import data.store.LevelDbStore
import data.store.ReadOptions
import data.store.Writer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/** Numbers are stored as their decimal text. */
fun Writer.putLong(key: Key, value: Long) = put(key, value.toString())

/** A missing entry gives null. */
fun LevelDbStore.readJsonObject(key: Key, readOptions: ReadOptions?): JsonObject? =
    readString(key, readOptions)?.parseJson()?.jsonObject
