/*
 * Maps GapTokenBody to and from a JSON object with a numeric gapToken and a string deviceId.
 * fromJson reads keys in any order, routing gapToken through a long adapter and deviceId through a
 * string adapter, and skips anything else. Both values must be present and non-null before the
 * body is built. toJson writes gapToken first, then deviceId.
 */
package com.tencent.wehear.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GapTokenBodyJsonAdapter(moshi: Moshi) : JsonAdapter<GapTokenBody>() {
    /**
     * Position 0 is gapToken and 1 is deviceId; the when branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gapToken", "deviceId")

    /**
     * Requested with the primitive long type because gapToken is a non-null Long.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "gapToken")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "deviceId")

    override fun toString(): String = "GeneratedJsonAdapter(" + "GapTokenBody" + ")"

    override fun fromJson(reader: JsonReader): GapTokenBody {
        // Kept as a nullable Long so "not yet read" is distinct from any real value, including 0.
        var gapToken: Long? = null
        var deviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    gapToken = longAdapter.fromJson(reader)
                    // A JSON null for gapToken is rejected here rather than becoming a default.
                    if (gapToken == null) {
                        throw Util.unexpectedNull("gapToken", "gapToken", reader)
                    }
                }
                1 -> {
                    deviceId = stringAdapter.fromJson(reader)
                    if (deviceId == null) {
                        throw Util.unexpectedNull("deviceId", "deviceId", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A body lacking either key throws, e.g. {"deviceId":"d"} fails on gapToken; a duplicated
        // key keeps its last value.
        return GapTokenBody(
            gapToken =
                gapToken ?: throw Util.missingProperty("gapToken", "gapToken", reader),
            deviceId =
                deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader))
    }

    override fun toJson(writer: JsonWriter, value: GapTokenBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gapToken")
        longAdapter.toJson(writer, value.gapToken)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.endObject()
    }
}
