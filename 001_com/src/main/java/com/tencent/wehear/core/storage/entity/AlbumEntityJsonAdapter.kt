package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Builds an AlbumEntity from its no-argument constructor and sets only the keys present. A JSON
 * null for any key throws, naming that key; the derived id is not read or written.
 */
class AlbumEntityJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumEntity>() {
    /**
     * selectName returns a key's position here, so the when branches in fromJson follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("albumId", "name", "cover",
            "authorName", "payType", "trackCount")

    /**
     * One String adapter serves albumId, name, cover and authorName.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "albumId")

    /**
     * Shared by payType and trackCount.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "payType")

    override fun toString(): String = "GeneratedJsonAdapter(AlbumEntity)"

    override fun fromJson(reader: JsonReader): AlbumEntity {
        val result = AlbumEntity()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> result.albumId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("albumId", "albumId", reader)
                1 -> result.name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> result.cover = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("cover", "cover", reader)
                3 -> result.authorName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("authorName", "authorName", reader)
                4 -> result.payType = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("payType", "payType", reader)
                5 -> result.trackCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("trackCount", "trackCount", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return result
    }

    override fun toJson(writer: JsonWriter, value: AlbumEntity?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("albumId")
        stringAdapter.toJson(writer, value.albumId)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("cover")
        stringAdapter.toJson(writer, value.cover)
        writer.name("authorName")
        stringAdapter.toJson(writer, value.authorName)
        writer.name("payType")
        intAdapter.toJson(writer, value.payType)
        writer.name("trackCount")
        intAdapter.toJson(writer, value.trackCount)
        writer.endObject()
    }
}
