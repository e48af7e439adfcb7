/*
 * Reads and writes BindRomPushToken as a JSON object keyed deviceToken, bundleId and deviceId.
 * fromJson walks the object once, matches each name against a prebuilt options table and keeps
 * each string in a nullable local. The instance is built only after the object closes, so an
 * absent key is detected at the end rather than mid-stream. toJson emits the three keys in a fixed
 * order through one shared String adapter.
 */
package com.tencent.wehear.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BindRomPushTokenJsonAdapter(moshi: Moshi) : JsonAdapter<BindRomPushToken>() {
    /**
     * selectName returns a name's position in this list, so this order must match the 0, 1 and 2
     * branches in fromJson; any unlisted name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceToken", "bundleId",
            "deviceId")

    /**
     * One String adapter serves all three fields; the field name passed only labels errors from
     * this lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "deviceToken")

    override fun toString(): String = "GeneratedJsonAdapter(" + "BindRomPushToken" + ")"

    override fun fromJson(reader: JsonReader): BindRomPushToken {
        var deviceToken: String? = null
        var bundleId: String? = null
        var deviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deviceToken = stringAdapter.fromJson(reader)
                    if (deviceToken == null) {
                        // An explicit JSON null is rejected at once, e.g. {"deviceToken": null}
                        // throws here instead of being treated as absent.
                        throw Util.unexpectedNull("deviceToken", "deviceToken", reader)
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
        // A key seen twice keeps its last value; a key never seen throws, e.g. an object with only
        // deviceToken and bundleId fails on deviceId.
        return BindRomPushToken(
            deviceToken =
                deviceToken ?: throw Util.missingProperty("deviceToken", "deviceToken", reader),
            bundleId =
                bundleId ?: throw Util.missingProperty("bundleId", "bundleId", reader),
            deviceId =
                deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader))
    }

    override fun toJson(writer: JsonWriter, value: BindRomPushToken?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceToken")
        stringAdapter.toJson(writer, value.deviceToken)
        writer.name("bundleId")
        stringAdapter.toJson(writer, value.bundleId)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.endObject()
    }
}
