/*
 * Moshi adapter for TicketResult that maps the JSON key expires_in to expiresIn, alongside
 * signature and timeStamp. fromJson uses flags to track whether the two string keys appeared,
 * because null is a valid value for them. toJson always writes all three keys.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jsonfields.JsonFieldWriter
import com.squareup.moshi.internal.Util

class TicketResultJsonAdapter(moshi: Moshi) : JsonAdapter<TicketResult>() {
    /**
     * The order gives the indexes 0 for expires_in, 1 for signature and 2 for timeStamp.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("expires_in", "signature", "timeStamp")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(), "expires_in"
    )

    /**
     * Declared nullable, so signature and timeStamp accept a JSON null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "signature"
    )

    override fun fromJson(reader: JsonReader): TicketResult {
        var signature: String? = null
        var timeStamp: String? = null
        var expiresIn: Int? = null
        // A null local cannot tell an absent key from an explicit null, so these flags record
        // whether each key was present.
        var signatureSet: Boolean = false
        var timeStampSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // Unlike the string keys, expires_in must not be null.
                0 -> expiresIn = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("expires_in", "expires_in", reader)
                1 -> {
                    signature = this.stringAdapter.fromJson(reader)
                    signatureSet = true
                }
                2 -> {
                    timeStamp = this.stringAdapter.fromJson(reader)
                    timeStampSet = true
                }
                -1 -> {
                    // Unknown keys are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"expires_in":7200,"signature":null} sets expiresIn to 7200. It assigns null to
        // signature because its flag is set, and leaves timeStamp at its default.
        val result = TicketResult()
        result.apply {
            if (expiresIn !== null) {
                result.expiresIn = expiresIn
            }
            if (signatureSet) {
                result.signature = signature
            }
            if (timeStampSet) {
                result.timeStamp = timeStamp
            }
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: TicketResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("expires_in")
        // The name signature is passed into JsonFieldWriter.writeThenName together with expiresIn,
        // instead of through a writer.name call here.
        JsonFieldWriter.writeThenName(
            value.expiresIn, this.intAdapter, writer, "signature"
        )
        this.stringAdapter.toJson(writer, value.signature)
        writer.name("timeStamp")
        this.stringAdapter.toJson(writer, value.timeStamp)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(TicketResult)"
    }
}
