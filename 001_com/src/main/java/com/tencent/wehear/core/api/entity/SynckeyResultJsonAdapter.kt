/*
 * Reads and writes SynckeyResult as a JSON object with a single synckey key, decoded by Moshi's
 * long adapter. The result is created first, and the value is copied in only if the key was read.
 */
package com.tencent.wehear.core.api.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SynckeyResultJsonAdapter(moshi: Moshi) : JsonAdapter<SynckeyResult>() {
    /**
     * Only synckey is matched here; every other key is skipped, including any keys that a subclass
     * adds.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("synckey")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "synckey")

    override fun toString(): String = "GeneratedJsonAdapter(SynckeyResult)"

    override fun fromJson(reader: JsonReader): SynckeyResult {
        var synckey: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null throws; a repeated key keeps the last value.
                0 -> synckey = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("synckey",
                    "synckey", reader)
            }
        }
        reader.endObject()
        val result = SynckeyResult()
        // When synckey is absent the result keeps 0, so a 0 in JSON cannot be told apart from a
        // missing key.
        if (synckey != null) {
            result.synckey = synckey
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: SynckeyResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("synckey")
        longAdapter.toJson(writer, value_.synckey)
        writer.endObject()
    }
}
