/*
 * Converts MidasRemarkInfo to and from JSON with Moshi. Both properties are constructor parameters
 * with no defaults, so fromJson must see both keys. It gathers them into nullable locals while
 * skipping unknown keys, then builds the data class once the object is closed. toJson writes vid,
 * then productId.
 */
package com.tencent.wehear.pay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MidasRemarkInfoJsonAdapter(moshi: Moshi):
        JsonAdapter<MidasRemarkInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("vid",
            "productId")

    private val vidAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "vid")

    private val productIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "productId")

    override fun fromJson(reader: JsonReader): MidasRemarkInfo {
        var vid: Long? = null
        var productId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for either key fails here with unexpectedNull.
                0 -> vid = vidAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("vid", "vid", reader)
                1 -> productId = productIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("productId", "productId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared fails with missingProperty: {"vid":7} throws for productId,
        // while {"vid":7,"productId":"p","x":0} yields MidasRemarkInfo(7, "p").
        return MidasRemarkInfo(
                vid = vid ?: throw Util.missingProperty("vid", "vid", reader),
                productId = productId ?: throw Util.missingProperty("productId", "productId",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MidasRemarkInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vid")
        vidAdapter.toJson(writer, value_.vid)
        writer.name("productId")
        productIdAdapter.toJson(writer, value_.productId)
        writer.endObject()
    }

    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("MidasRemarkInfo").append(')') }
}
