/*
 * Converts SyvoDexExchangeRequestBody to and from JSON under the keys idx, secs and source.
 * fromJson first reads each known key into a nullable local. It then copies only the keys that
 * appeared onto a new body, so absent keys keep the class defaults. toJson always writes all three
 * keys in a fixed order.
 */
package com.tencent.wehear.module.syvodex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SyvoDexExchangeRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<SyvoDexExchangeRequestBody>() {

    /**
     * selectName returns a name's index in this list, which the when in fromJson maps to a field,
     * or -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("idx", "secs", "source")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "idx")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "source")

    override fun fromJson(reader: JsonReader): SyvoDexExchangeRequestBody? {
        reader.beginObject()
        var idx: Long? = null
        var secs: Long? = null
        var source: String? = null
        // Example: {"idx":5,"x":1} sets idx to 5, skips x, and leaves secs at 0 and source at
        // "weeklyexchange". An explicit JSON null for a known key throws instead.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> idx = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idx", "idx", reader)
                1 -> secs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("secs", "secs", reader)
                2 -> source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source", reader)
            }
        }
        reader.endObject()
        return SyvoDexExchangeRequestBody().apply {
            idx?.let { this.idx = it }
            secs?.let { this.secs = it }
            source?.let { this.source = it }
        }
    }

    override fun toJson(writer: JsonWriter, value: SyvoDexExchangeRequestBody?) {
        // A null value is rejected here, so callers that need to write null wrap the adapter with
        // nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("idx")
        longAdapter.toJson(writer, value.idx)
        writer.name("secs")
        longAdapter.toJson(writer, value.secs)
        writer.name("source")
        stringAdapter.toJson(writer, value.source)
        writer.endObject()
    }

    override fun toString(): String = buildString(51) { append("GeneratedJsonAdapter(SyvoDexExchangeRequestBody)") }
}
