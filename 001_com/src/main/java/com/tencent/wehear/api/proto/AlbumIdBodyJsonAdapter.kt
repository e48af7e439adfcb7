/*
 * Reads and writes AlbumIdBody as a JSON object holding one required albumId string through Moshi.
 * fromJson scans every key, keeps albumId and skips the rest. It then fails with missingProperty
 * if the key never appeared, or with unexpectedNull if its value was null. toJson writes just that
 * key and throws on a null body unless wrapped by nullSafe.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import com.squareup.moshi.internal.Util

class AlbumIdBodyJsonAdapter(moshi: Moshi) :
        JsonAdapter<AlbumIdBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("albumId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "albumId")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AlbumIdBody {
        var albumId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key keeps the last value, so {"albumId":"a","albumId":"b"} yields
                // "b".
                0 -> albumId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("albumId", "albumId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} reaches here with albumId still null and throws missingProperty.
        return AlbumIdBody(
                albumId = albumId ?: throw Util.missingProperty("albumId", "albumId", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: AlbumIdBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("albumId")
        stringAdapter.toJson(writer, value_.albumId)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AlbumIdBody)"
}
