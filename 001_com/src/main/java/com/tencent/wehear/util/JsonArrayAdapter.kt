/*
 * Reads a JSON array into a kotlinx JsonArray and writes it back, with each element handled by
 * JsonElementAdapter, which calls back here for nested arrays.
 */
package com.tencent.wehear.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement

object JsonArrayAdapter : JsonAdapter<JsonArray>() {
    override fun fromJson(reader: JsonReader): JsonArray {
        // Moshi throws if the next token is not an array start.
        reader.beginArray()
        val list = mutableListOf<JsonElement>()
        while (reader.hasNext()) {
            // Each element is read recursively, so arrays nested to any depth get built.
            list.add(JsonElementAdapter.fromJson(reader))
        }
        reader.endArray()
        return JsonArray(list)
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun toJson(writer: JsonWriter, value: JsonArray?) {
        if (value == null) {
            // A null array is written as JSON null, not as an empty array.
            writer.nullValue()
            return
        }
        writer.beginArray();
        for (item in value) {
            JsonElementAdapter.toJson(writer, item)
        }
        writer.endArray()
    }
}
