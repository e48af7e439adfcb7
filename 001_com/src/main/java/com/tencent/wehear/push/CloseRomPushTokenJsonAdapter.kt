/*
 * Converts CloseRomPushToken to and from a JSON object with the keys closeDeviceToken, bundleId
 * and deviceId. Parsing collects each recognised key into a nullable local in a single pass and
 * skips unknown keys. All three values must be present and non-null before the object is
 * constructed after endObject. Writing emits the same three keys in declaration order, all through
 * a single String adapter.
 */
package com.tencent.wehear.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CloseRomPushTokenJsonAdapter(moshi: Moshi) : JsonAdapter<CloseRomPushToken>() {
    /**
     * Indices 0, 1 and 2 from selectName map to these names in order, so reordering here requires
     * reordering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("closeDeviceToken",
            "bundleId", "deviceId")

    /**
     * Shared by all three string fields; "closeDeviceToken" is only the label Moshi uses when
     * reporting this lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "closeDeviceToken")

    override fun toString(): String = "GeneratedJsonAdapter(" + "CloseRomPushToken" + ")"

    override fun fromJson(reader: JsonReader): CloseRomPushToken {
        var closeDeviceToken: String? = null
        var bundleId: String? = null
        var deviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    closeDeviceToken = stringAdapter.fromJson(reader)
                    if (closeDeviceToken == null) {
                        // A present key whose value is JSON null fails here, separately from the
                        // missing-key failure after the loop.
                        throw Util.unexpectedNull("closeDeviceToken", "closeDeviceToken", reader)
                    }
                }
                1 -> {
                    bundleId = stringAdapter.fromJson(reader)
                    if (bundleId == null) {
                        throw Util.unexpectedNull("bundleId", "bundleId", reader)
                    }
                }
                2 -> {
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
        // Each elvis throws for a key that never appeared, e.g.
        // {"closeDeviceToken":"t","deviceId":"d"} fails on bundleId; a repeated key keeps its last
        // value.
        return CloseRomPushToken(
            closeDeviceToken =
                closeDeviceToken ?: throw Util.missingProperty("closeDeviceToken",
                "closeDeviceToken", reader),
            bundleId =
                bundleId ?: throw Util.missingProperty("bundleId", "bundleId", reader),
            deviceId =
                deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader))
    }

    override fun toJson(writer: JsonWriter, value: CloseRomPushToken?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("closeDeviceToken")
        stringAdapter.toJson(writer, value.closeDeviceToken)
        writer.name("bundleId")
        stringAdapter.toJson(writer, value.bundleId)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.endObject()
    }
}
