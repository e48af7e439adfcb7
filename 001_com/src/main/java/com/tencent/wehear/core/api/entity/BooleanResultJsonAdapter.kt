/*
 * Converts BooleanResult to and from a JSON object with one key, succ, which is read and written
 * through Moshi's byte adapter. Any other key is skipped, and succ must be present.
 */
package com.tencent.wehear.core.api.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BooleanResultJsonAdapter(moshi: Moshi) : JsonAdapter<BooleanResult>() {
    /**
     * selectName returns index 0 for succ and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("succ")

    private val byteAdapter: JsonAdapter<Byte> = moshi.adapter(Byte::class.java, emptySet(), "succ")

    override fun toString(): String = "GeneratedJsonAdapter(BooleanResult)"

    override fun fromJson(reader: JsonReader): BooleanResult {
        var success: Byte? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated succ overwrites the earlier value. An explicit null throws instead of
                // falling back to zero.
                0 -> success = byteAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "succ", "succ", reader)
            }
        }
        reader.endObject()
        // An absent succ throws missingProperty, so the constructor's default of 0 is never
        // reached from JSON.
        return BooleanResult(
            success = success ?: throw Util.missingProperty("succ", "succ", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BooleanResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("succ")
        byteAdapter.toJson(writer, value_.success)
        writer.endObject()
    }
}
