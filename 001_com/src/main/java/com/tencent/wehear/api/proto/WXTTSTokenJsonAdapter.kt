/*
 * Maps WXTTSToken to and from a JSON object whose only recognised key is token; other keys are
 * skipped. fromJson creates the object with its no-argument constructor and then copies token in,
 * so no defaults mask or reflection is needed. toJson writes the current token.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.Moshi

class WXTTSTokenJsonAdapter(moshi: Moshi) : com.squareup.moshi.JsonAdapter<WXTTSToken>() {
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of("token")

    private val stringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String> =
        moshi.adapter(kotlin.String::class.java, kotlin.collections.emptySet(), "token")

    override fun toString(): String = "GeneratedJsonAdapter(WXTTSToken)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): WXTTSToken {
        var token: kotlin.String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    token = this.stringAdapter.fromJson(reader)
                    // A JSON null is refused because the property cannot hold null.
                    if (token == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull("token", "token", reader)
                    }
                }
            }
        }
        reader.endObject()
        // token is null here only if the key never appeared, and in that case the property keeps
        // its initial empty string.
        return WXTTSToken().apply {
            if (token != null) {
                this.token = token
            }
        }
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: WXTTSToken?) {
        if (value_ == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        this.stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }
}
