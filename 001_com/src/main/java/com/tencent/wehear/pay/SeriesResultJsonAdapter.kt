/*
 * Converts SeriesResult to and from JSON with Moshi. fromJson reads msg and ret into nullable
 * locals, skips any other key, and copies only present values onto a new SeriesResult, so absent
 * keys keep the defaults. toJson always writes both keys.
 */
package com.tencent.wehear.pay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SeriesResultJsonAdapter(moshi: Moshi):
        JsonAdapter<SeriesResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "ret")

    private val msgAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "msg")

    private val retAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "ret")

    override fun fromJson(reader: JsonReader): SeriesResult {
        var msg: String? = null
        var ret: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key fails rather than falling back to the default; only
                // an absent key uses the default.
                0 -> msg = msgAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("msg", "msg", reader)
                1 -> ret = retAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("ret", "ret", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"ret":-1} gives msg empty and ret -1, and {} gives msg empty and ret 0.
        return SeriesResult().apply {
            if (msg != null) {
                this.msg = msg
            }
            if (ret != null) {
                this.ret = ret
            }
        }
    }

    /**
     * Writes msg before ret; a null value throws, so callers that may pass null need the nullSafe
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: SeriesResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        msgAdapter.toJson(writer, value_.msg)
        writer.name("ret")
        retAdapter.toJson(writer, value_.ret)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("SeriesResult").append(')') }
}
