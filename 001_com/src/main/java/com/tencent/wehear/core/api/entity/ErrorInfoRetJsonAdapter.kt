/*
 * Maps ErrorInfoRet to and from a JSON object keyed errCode and errMsg. The object is built with
 * its no-argument constructor, and then only the keys that were read overwrite its defaults. Both
 * keys are therefore optional on input, and both are always written on output.
 */
package com.tencent.wehear.core.api.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorInfoRetJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorInfoRet>() {
    /**
     * Name matching is exact and case-sensitive, so a lowercase errcode key falls into the skip
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("errCode",
        "errMsg")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "errCode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "errMsg")

    override fun toString(): String = "GeneratedJsonAdapter(ErrorInfoRet)"

    override fun fromJson(reader: JsonReader): ErrorInfoRet {
        var errCode: Int? = null
        var errMsg: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present with a null value throws rather than keeping the default.
                0 -> errCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errCode",
                    "errCode", reader)
                1 -> errMsg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "errMsg", "errMsg", reader)
            }
        }
        reader.endObject()
        val result = ErrorInfoRet()
        // A null here means the key was absent, which leaves errCode at 0.
        if (errCode != null) {
            result.errCode = errCode
        }
        // errMsg follows the same rule and stays an empty string when its key is absent.
        if (errMsg != null) {
            result.errMsg = errMsg
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ErrorInfoRet?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errCode")
        intAdapter.toJson(writer, value_.errCode)
        writer.name("errMsg")
        stringAdapter.toJson(writer, value_.errMsg)
        writer.endObject()
    }
}
