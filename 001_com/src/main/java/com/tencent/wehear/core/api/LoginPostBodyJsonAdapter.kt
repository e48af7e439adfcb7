/*
 * Converts LoginPostBody to and from JSON with Moshi, using the keys code, deviceId and guestVid.
 * fromJson reads the keys it finds into locals. It then copies only those onto a fresh
 * LoginPostBody, so any key that is absent keeps that object's starting value. toJson writes a key
 * only when value.isAssigned returns true for its name, so the output can leave out fields.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginPostBodyJsonAdapter(moshi: Moshi) : JsonAdapter<LoginPostBody>() {
    /**
     * This order fixes the indexes that selectName returns: 0 is code, 1 is deviceId and 2 is
     * guestVid, matching the when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "deviceId", "guestVid")

    /**
     * One String adapter serves both code and deviceId.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "code"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!, emptySet(), "guestVid"
    )

    override fun fromJson(reader: JsonReader): LoginPostBody {
        var code: String? = null
        var deviceId: String? = null
        var guestVid: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null for code is rejected with a data exception instead of being stored;
                // the other two keys do the same.
                0 -> code = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "code", "code", reader
                )
                1 -> deviceId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "deviceId", "deviceId", reader
                )
                2 -> guestVid = this.longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("guestVid", "guestVid", reader)
                -1 -> {
                    // selectName returns -1 for an unknown key, and both its name and its value
                    // are skipped so that the loop lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"code":"a","x":1} sets only code, skips x, and leaves deviceId and guestVid as
        // LoginPostBody() made them.
        val body = LoginPostBody()
        body.apply {
            if (code !== null) {
                body.code = code
            }
            if (deviceId !== null) {
                body.deviceId = deviceId
            }
            if (guestVid !== null) {
                body.guestVid = guestVid
            }
        }
        return body
    }

    override fun toJson(writer: JsonWriter, value: LoginPostBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each of the three keys is checked separately, so any mix of assigned fields, including
        // none, gives a valid object.
        if (value.isAssigned("code")) {
            writer.name("code")
            this.stringAdapter.toJson(writer, value.code)
        }
        if (value.isAssigned("deviceId")) {
            writer.name("deviceId")
            this.stringAdapter.toJson(writer, value.deviceId)
        }
        if (value.isAssigned("guestVid")) {
            writer.name("guestVid")
            this.longAdapter.toJson(writer, value.guestVid)
        }
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LoginPostBody)"
    }
}
