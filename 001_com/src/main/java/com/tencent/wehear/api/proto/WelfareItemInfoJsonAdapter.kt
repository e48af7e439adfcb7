/*
 * Reads and writes WelfareItemInfo as a JSON object with the keys recvSource and secs. Keys that
 * are present are copied onto a new instance, and absent ones keep its defaults of null and 0.
 * toJson always writes both keys.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WelfareItemInfoJsonAdapter(moshi: Moshi) : JsonAdapter<WelfareItemInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("recvSource","secs")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "recvSource")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "secs")

    override fun fromJson(reader: JsonReader): WelfareItemInfo {
        var recvSource: String? = null
        var secs: Long? = null

        // Set when recvSource appears, even as null, so an explicit null stays distinct from a
        // missing key.
        var flag_recvSource = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    recvSource = nullableStringAdapter.fromJson(reader)
                    flag_recvSource = 1
                }
                1 -> {
                    secs = longAdapter.fromJson(reader)
                    // A null secs fails with an error naming the property and the key rather than
                    // staying at 0.
                    if (secs == null) {
                        throw Util.unexpectedNull("secs", "secs", reader)
                    }
                }
                -1 -> {
                    // Unknown key and value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Traced: {"secs":120,"extra":1} skips extra, sets secs to 120 and leaves recvSource null.
        return WelfareItemInfo().apply {
            if (flag_recvSource != 0) {
                this.recvSource = recvSource
            }
            if (secs != null) {
                this.secs = secs
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: WelfareItemInfo?) {
        // Writing a null value needs the adapter wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("recvSource")
        nullableStringAdapter.toJson(writer, value.recvSource)
        writer.name("secs")
        longAdapter.toJson(writer, value.secs)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WelfareItemInfo)"
}
