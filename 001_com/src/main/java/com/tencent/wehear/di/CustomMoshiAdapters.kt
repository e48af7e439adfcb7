/*
 * Three lenient Moshi adapters that accept JSON tokens of the wrong type instead of failing:
 * booleans from numbers or strings, strings from any token, and byte arrays from strings.
 * @JvmField makes each one a static field, so Java code can read it without a getter.
 */
package com.tencent.wehear.di

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

object CustomMoshiAdapters {
    @JvmField
    val booleanAdapter = object : JsonAdapter<Boolean>() {
        override fun fromJson(reader: JsonReader): Boolean {
            return when (reader.peek()) {
                JsonReader.Token.BOOLEAN -> reader.nextBoolean()
                // Any non-zero integer counts as true, so 2 gives true and 0 gives false.
                JsonReader.Token.NUMBER -> reader.nextInt() != 0
                JsonReader.Token.STRING -> {
                    val value = reader.nextString()
                    // Only the literal text "false" or a blank string gives false, so "0" or "no"
                    // give true.
                    !(value == "false" || value == null || value.isBlank())
                }
                else -> {
                    // Null, arrays and objects are consumed whole so the reader stays in step, and
                    // all of them read as false.
                    reader.skipValue()
                    false
                }
            }
        }

        // writer.value(Boolean?) writes JSON null when the value is null.
        override fun toJson(writer: JsonWriter, value: Boolean?) {
            writer.value(value)
        }

        override fun toString(): String = "JsonAdapter(Boolean)"
    }

    @JvmField
    val stringAdapter = object : JsonAdapter<String>() {
        override fun fromJson(reader: JsonReader): String {
            return when (reader.peek()) {
                JsonReader.Token.BOOLEAN -> reader.nextBoolean().toString()
                // Returns the number's text as the reader holds it, without converting it to a
                // Kotlin number.
                JsonReader.Token.NUMBER -> reader.nextString()
                JsonReader.Token.STRING -> reader.nextString()
                JsonReader.Token.NULL -> {
                    // The null is consumed and turned into the four-letter string, so callers
                    // never get a Kotlin null here.
                    reader.nextNull<Any>()
                    "null"
                }
                // Anything else is read back as its raw JSON text
                else -> reader.nextSource().readUtf8()
            }
        }

        override fun toJson(writer: JsonWriter, value: String?) {
            writer.value(value)
        }

        override fun toString(): String = "JsonAdapter(String)"
    }

    @JvmField
    val byteArrayAdapter = object : JsonAdapter<ByteArray?>() {
        override fun fromJson(reader: JsonReader): ByteArray? {
            // The string's characters are encoded with Kotlin's default UTF-8.
            return reader.nextString()?.toByteArray()
        }

        override fun toJson(writer: JsonWriter, value: ByteArray?) {
            value?.let {
                // valueSink writes the bytes verbatim, unquoted and unescaped, so they must
                // already form a valid JSON value. The sink has to be closed before the writer
                // accepts anything else.
                writer.valueSink().write(value).close()
            }
        }
    }
}
