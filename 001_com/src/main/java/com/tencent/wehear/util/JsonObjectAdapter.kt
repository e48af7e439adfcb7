/*
 * Reads a JSON object into a kotlinx JsonObject and writes it back. Each member value is passed to
 * JsonElementAdapter, which returns here for nested objects.
 */
package com.tencent.wehear.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

object JsonObjectAdapter : JsonAdapter<JsonObject>() {
    override fun fromJson(reader: JsonReader): JsonObject {
        reader.beginObject()
        // mutableMapOf keeps insertion order, so members keep their source order. With a duplicate
        // name the later value replaces the earlier one.
        val map = mutableMapOf<String, JsonElement>()
        while (reader.hasNext()) {
            // The name must be consumed before the value, or the value read would see a NAME token
            // and fail.
            val key = reader.nextName()
            val jsonElement = JsonElementAdapter.fromJson(reader)
            map[key] = jsonElement
        }
        reader.endObject()
        return JsonObject(map)
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun toJson(writer: JsonWriter, value: JsonObject?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        // Members are written in the map's iteration order, with each name written before its
        // value.
        for ((k, v) in value) {
            writer.name(k)
            JsonElementAdapter.toJson(writer, v)
        }
        writer.endObject()
    }
}
