/*
 * Converts SimpleTrackVO to and from a JSON object with two required string fields, trackId and
 * albumId, reading both through one shared String adapter. fromJson collects the fields into
 * locals and builds the object only after the whole object is read, so key order in the input does
 * not matter. toJson writes both fields in a fixed order.
 */
package com.tencent.wehear.business.album.viewModel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import com.squareup.moshi.internal.Util

/**
 * Generated JSON adapter for [SimpleTrackVO].
 */
class SimpleTrackVOJsonAdapter(moshi: Moshi) : JsonAdapter<SimpleTrackVO>() {

    /**
     * The order here fixes the indices that selectName returns: 0 for trackId, 1 for albumId, and
     * -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("trackId", "albumId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "trackId")

    @kotlin.jvm.Throws(IOException::class)
    override fun fromJson(reader: JsonReader): SimpleTrackVO {
        var trackId: String? = null
        var albumId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one; unknown keys and
            // their values are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    trackId = stringAdapter.fromJson(reader)
                    if (trackId == null) {
                        // An explicit JSON null is rejected here, while an absent key is caught
                        // only after endObject.
                        throw Util.unexpectedNull("trackId", "trackId", reader)
                    }
                }
                1 -> {
                    albumId = stringAdapter.fromJson(reader)
                    if (albumId == null) {
                        throw Util.unexpectedNull("albumId", "albumId", reader)
                    }
                }
            }
        }
        reader.endObject()
        return SimpleTrackVO(
            trackId = trackId ?: throw Util.missingProperty("trackId", "trackId", reader),
            albumId = albumId ?: throw Util.missingProperty("albumId", "albumId", reader)
        )
    }

    @kotlin.jvm.Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: SimpleTrackVO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("trackId")
        stringAdapter.toJson(writer, value_.trackId)
        writer.name("albumId")
        stringAdapter.toJson(writer, value_.albumId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "SimpleTrackVO" + ")"
}
