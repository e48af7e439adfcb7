/*
 * Converts JSON scalars and null to and from kotlinx JsonPrimitive. Reading picks the type from
 * the Moshi token. Writing has no token to go by, so it tries string, then Long, then Double, then
 * Boolean, in that order. Anything left is logged and written as a string.
 */
package com.tencent.wehear.util

import android.util.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

object JsonPrimitiveAdapter : JsonAdapter<JsonPrimitive>() {
    override fun fromJson(reader: JsonReader): JsonPrimitive {
        return when (val t = reader.peek()) {
            JsonReader.Token.STRING -> JsonPrimitive(reader.nextString())
            JsonReader.Token.NUMBER -> {
                // Moshi returns a number token's literal text here, so no precision is lost before
                // parsing.
                val text = reader.nextString()
                // Whole numbers within Long range stay Long. Others become Double. Example: "42"
                // gives 42L, "1.5" gives 1.5, and "99999999999999999999" overflows Long and gives
                // 1.0E20.
                JsonPrimitive(text.toLongOrNull() ?: text.toDoubleOrNull())
            }

            JsonReader.Token.BOOLEAN -> {
                val boolean = reader.nextBoolean()
                JsonPrimitive(boolean)
            }

            JsonReader.Token.NULL -> {
                // Consumes the null token so the reader moves past it.
                reader.nextNull<Any>()
                JsonNull
            }

            else -> error("wrong token $t")
        }
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun toJson(writer: JsonWriter, value: JsonPrimitive?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // This check has to come first: JsonNull is not a string and has content "null", which no
        // numeric or boolean parse accepts. Without it the value would end up in the fallback and
        // be written as the string "null".
        if (value == JsonNull) {
            writer.nullValue()
            return
        }
        // Strings come first, so a quoted "42" is written as a string and not as a number.
        if (value.isString) {
            writer.value(value.content)
            return
        }
        // Long is tried before Double, so 3 is written as 3 and not 3.0.
        val longValue = value.longOrNull
        if (longValue != null) {
            writer.value(longValue)
            return
        }
        val doubleValue = value.doubleOrNull
        if (doubleValue != null) {
            writer.value(doubleValue)
            return
        }
        // booleanOrNull only accepts the content true or false.
        val booleanValue = value.booleanOrNull
        if (booleanValue != null) {
            writer.value(booleanValue)
            return
        }
        Log.w("JsonPrimitiveAdapter", "toJson: wrong type may be wrong ${value.content}")
        writer.value(value.content)
    }
}
