/*
 * Moshi adapter for RefreshTokenPostBody with the keys refreshToken and deviceId. Both values are
 * constructor parameters, so fromJson gathers them first and calls the constructor only after the
 * object has closed. toJson always writes both keys.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RefreshTokenPostBodyJsonAdapter(moshi: Moshi) : JsonAdapter<RefreshTokenPostBody>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("refreshToken", "deviceId")

    /**
     * One String adapter covers both keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "refreshToken"
    )

    override fun fromJson(reader: JsonReader): RefreshTokenPostBody {
        var refreshToken: String? = null
        var deviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
// name -> "refreshToken", jsonName -> "refreshToken"
                0 -> refreshToken = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "refreshToken",
                    "refreshToken",
                    reader
                )
                // Like refreshToken, deviceId rejects a JSON null with unexpectedNull.
                1 -> deviceId =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "deviceId",
                        "deviceId",
                        reader
                    )
                -1 -> {
                    // Unknown keys are skipped entirely.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and missingProperty throws here.
        // Example: {"refreshToken":"r"} fails on deviceId. When both keys are missing,
        // refreshToken is reported because its argument is evaluated first.
        return RefreshTokenPostBody(
            refreshToken ?: throw Util.missingProperty(
                "refreshToken", "refreshToken", reader
            ),
            deviceId ?: throw Util.missingProperty(
                "deviceId", "deviceId", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: RefreshTokenPostBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("refreshToken")
        this.stringAdapter.toJson(writer, value.refreshToken)
        writer.name("deviceId")
        this.stringAdapter.toJson(writer, value.deviceId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RefreshTokenPostBody)"
    }
}
