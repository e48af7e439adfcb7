/*
 * Moshi adapter for WechatAuthStatus with the keys fris and scope. fromJson reads whichever keys
 * appear, then overwrites the defaults of a fresh WechatAuthStatus with them. toJson always writes
 * both keys, passing the name scope through JsonFieldWriter.writeThenName.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jsonfields.JsonFieldWriter
import com.squareup.moshi.internal.Util

class WechatAuthStatusJsonAdapter(moshi: Moshi) : JsonAdapter<WechatAuthStatus>() {
    /**
     * Index 0 is fris and index 1 is scope, matching the branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fris", "scope")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(), "fris"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "scope"
    )

    override fun fromJson(reader: JsonReader): WechatAuthStatus {
        var fris: Int? = null
        var scope: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null for either key fails with unexpectedNull, so neither property is
                // ever set to null.
                0 -> fris = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fris", "fris", reader)
                1 -> scope =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "scope", "scope", reader
                    )
                -1 -> {
                    // Unknown keys are skipped, name and value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"scope":"s","other":true} yields fris 0 from the default and scope "s".
        val status = WechatAuthStatus()
        status.apply {
            if (fris !== null) {
                status.fris = fris
            }
            if (scope !== null) {
                status.scope = scope
            }
        }
        return status
    }

    override fun toJson(writer: JsonWriter, value: WechatAuthStatus?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fris")
        // fris goes out through writeThenName together with the key scope, whose value is written
        // on the next line.
        JsonFieldWriter.writeThenName(
            value.fris, this.intAdapter, writer, "scope"
        )
        this.stringAdapter.toJson(writer, value.scope)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(WechatAuthStatus)"
    }
}
