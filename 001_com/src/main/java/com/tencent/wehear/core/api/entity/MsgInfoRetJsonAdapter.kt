/*
 * Reads and writes MsgInfoRet as a JSON object with succ and msg. succ is passed to the
 * constructor and must be present. msg is assigned afterwards only when it was read, and otherwise
 * stays empty. Unknown keys are skipped, and both keys are always written.
 */
package com.tencent.wehear.core.api.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MsgInfoRetJsonAdapter(moshi: Moshi) : JsonAdapter<MsgInfoRet>() {
    private val options: JsonReader.Options = JsonReader.Options.of("succ",
        "msg")

    private val byteAdapter: JsonAdapter<Byte> = moshi.adapter(Byte::class.java, emptySet(), "succ")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "msg")

    override fun toString(): String = "GeneratedJsonAdapter(MsgInfoRet)"

    override fun fromJson(reader: JsonReader): MsgInfoRet {
        var success: Byte? = null
        var msg: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated succ keeps the last value; a null value throws.
                0 -> success = byteAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "succ", "succ", reader)
                1 -> msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg",
                    "msg", reader)
            }
        }
        reader.endObject()
        // A missing succ throws here, before msg is applied.
        val result = MsgInfoRet(
            success = success ?: throw Util.missingProperty("succ", "succ", reader)
        )
        // An absent msg keeps the empty default instead of being set to null.
        if (msg != null) {
            result.msg = msg
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: MsgInfoRet?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("succ")
        // Written from the inherited field, so isSuccess on a decoded copy matches the original.
        byteAdapter.toJson(writer, value_.success)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.endObject()
    }
}
