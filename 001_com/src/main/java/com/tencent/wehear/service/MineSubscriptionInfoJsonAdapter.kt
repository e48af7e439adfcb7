/*
 * Reads and writes MineSubscriptionInfo as a JSON object with two string fields, buttonText and
 * desc. fromJson collects the known keys through the options table, then copies only the keys it
 * found onto a new default instance. toJson writes both fields every time.
 */
package com.tencent.wehear.service

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MineSubscriptionInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MineSubscriptionInfo>() {

    val options: JsonReader.Options = JsonReader.Options.of("buttonText", "desc")

    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "buttonText")

    override fun fromJson(reader: JsonReader): MineSubscriptionInfo {
        var buttonText: String? = null
        var desc: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key, whose name
            // and value are then skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws, while a missing key leaves the empty-string
                // default in place.
                0 -> buttonText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buttonText", "buttonText", reader)
                1 -> desc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("desc", "desc", reader)
            }
        }
        reader.endObject()
        val result = MineSubscriptionInfo()
        buttonText?.let { result.buttonText = it }
        desc?.let { result.desc = it }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: MineSubscriptionInfo?) {
        // This adapter rejects null values; callers that need them must wrap it with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("buttonText")
        stringAdapter.toJson(writer, value_.buttonText)
        writer.name("desc")
        stringAdapter.toJson(writer, value_.desc)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MineSubscriptionInfo)"
    }
}
