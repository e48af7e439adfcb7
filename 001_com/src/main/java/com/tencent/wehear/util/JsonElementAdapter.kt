/*
 * Routes each JSON value to the adapter for its kind. It reads by peeking the next token, and
 * writes by checking the element's runtime type. Arrays and objects go to their own adapters and
 * scalars and null go to JsonPrimitiveAdapter. The four adapters call each other recursively, so a
 * whole JSON tree is read or written by starting here.
 */
package com.tencent.wehear.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object JsonElementAdapter : JsonAdapter<JsonElement>() {
    override fun fromJson(reader: JsonReader): JsonElement {
        // peek does not consume the token, so the chosen adapter still sees it and consumes it
        // itself.
        return when (reader.peek()) {
            JsonReader.Token.BEGIN_ARRAY -> JsonArrayAdapter.fromJson(reader)
            JsonReader.Token.BEGIN_OBJECT -> JsonObjectAdapter.fromJson(reader)
            JsonReader.Token.STRING -> JsonPrimitiveAdapter.fromJson(reader)
            JsonReader.Token.NUMBER -> JsonPrimitiveAdapter.fromJson(reader)
            JsonReader.Token.BOOLEAN -> JsonPrimitiveAdapter.fromJson(reader)
            // A JSON null becomes JsonNull, which is itself a JsonPrimitive.
            JsonReader.Token.NULL -> JsonPrimitiveAdapter.fromJson(reader)
            else -> error("wrong token ${reader.peek()}")
        }
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun toJson(writer: JsonWriter, value: JsonElement?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        when (value) {
            is JsonPrimitive -> JsonPrimitiveAdapter.toJson(writer, value)
            is JsonArray -> JsonArrayAdapter.toJson(writer, value)
            is JsonObject -> JsonObjectAdapter.toJson(writer, value)
            else -> {}
        }
    }
}
