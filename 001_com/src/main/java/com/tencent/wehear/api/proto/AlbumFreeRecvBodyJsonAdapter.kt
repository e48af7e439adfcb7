/*
 * Converts AlbumFreeRecvBody to and from a JSON object with Moshi, where all five fields are
 * required and non-null. fromJson reads keys in any order, matches them against options by index,
 * and hands each value to a shared String, Boolean or List<String> adapter. It builds the object
 * only after endObject, so a missing key fails with missingProperty and an explicit null fails
 * with unexpectedNull. toJson writes the five keys in a fixed order and rejects a null value,
 * which callers must wrap with nullSafe to allow.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import com.squareup.moshi.internal.Util

class AlbumFreeRecvBodyJsonAdapter(moshi: Moshi) :
        JsonAdapter<AlbumFreeRecvBody>() {
    /**
     * selectName returns the position of a key in this list, so indices 0 to 4 must stay in step
     * with the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("albumId", "source", "giftId", "wholeRecv", "trackIds")

    /**
     * One String adapter serves albumId, source and giftId alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "albumId")

    /**
     * javaPrimitiveType asks Moshi for the primitive boolean adapter, which expects a JSON true or
     * false rather than null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "wholeRecv")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "trackIds")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AlbumFreeRecvBody {
        var albumId: String? = null
        var source: String? = null
        var giftId: String? = null
        var wholeRecv: Boolean? = null
        var trackIds: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> albumId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("albumId", "albumId", reader)
                1 -> source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source", reader)
                2 -> giftId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("giftId", "giftId", reader)
                3 -> wholeRecv = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wholeRecv", "wholeRecv", reader)
                4 -> trackIds = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackIds", "trackIds", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value discards an unknown key together with
                    // its whole value, nested objects included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input holding only albumId, source and giftId, wholeRecv is still null here, so
        // missingProperty throws before any object is created.
        return AlbumFreeRecvBody(
                albumId = albumId ?: throw Util.missingProperty("albumId", "albumId", reader),
                source = source ?: throw Util.missingProperty("source", "source", reader),
                giftId = giftId ?: throw Util.missingProperty("giftId", "giftId", reader),
                wholeRecv = wholeRecv ?: throw Util.missingProperty("wholeRecv", "wholeRecv", reader),
                trackIds = trackIds ?: throw Util.missingProperty("trackIds", "trackIds", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: AlbumFreeRecvBody?) {
        // Only the non-null type is handled here; nullSafe adds the null case.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("albumId")
        stringAdapter.toJson(writer, value_.albumId)

        writer.name("source")
        stringAdapter.toJson(writer, value_.source)

        writer.name("giftId")
        stringAdapter.toJson(writer, value_.giftId)

        writer.name("wholeRecv")
        booleanAdapter.toJson(writer, value_.wholeRecv)

        writer.name("trackIds")
        listOfStringAdapter.toJson(writer, value_.trackIds)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AlbumFreeRecvBody)"
}
