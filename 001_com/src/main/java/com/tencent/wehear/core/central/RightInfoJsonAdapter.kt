/*
 * Converts RightInfo to and from a JSON object with the keys limit and right, using one String
 * adapter for both. Either key may be missing, which keeps its empty default, but an explicit null
 * throws. Unknown keys are skipped.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class RightInfoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RightInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("limit", "right")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "limit")

    override fun fromJson(reader: JsonReader): RightInfo? {
        var limit: String? = null
        var right: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> limit = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("limit", "limit", reader)
                1 -> right = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("right", "right", reader)
                -1 -> {
                    // Skipping both the name and its value keeps the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"right": "x"} the result keeps limit empty and sets right to x.
        return RightInfo().also {
            if (limit != null) {
                it.limit = limit
            }
            if (right != null) {
                it.right = right
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: RightInfo?) {
        // A null value throws NullPointerException here, which is what makes the value!! below
        // hold.
        Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("limit")
        stringAdapter.toJson(writer, value!!.limit)
        writer.name("right")
        stringAdapter.toJson(writer, value.right)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RightInfo)"
    }

}
