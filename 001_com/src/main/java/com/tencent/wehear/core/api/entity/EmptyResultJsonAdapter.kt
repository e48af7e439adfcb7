/*
 * Reads any JSON object into a new EmptyResult by skipping every member, and writes an empty
 * object.
 */
package com.tencent.wehear.core.api.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EmptyResultJsonAdapter(moshi: Moshi) : JsonAdapter<EmptyResult>() {
    /**
     * No names are registered, so selectName returns -1 for every key and each value is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun toString(): String = "GeneratedJsonAdapter(EmptyResult)"

    override fun fromJson(reader: JsonReader): EmptyResult {
        // The input must still be an object; beginObject fails on an array or a bare value.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EmptyResult()
    }

    override fun toJson(writer: JsonWriter, value_: EmptyResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
}
