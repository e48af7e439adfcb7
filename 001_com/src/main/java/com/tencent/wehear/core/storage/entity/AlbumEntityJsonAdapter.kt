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
            "authorName", "payType", "trackCount", "type", "finish", "updateTime", "isAuthorHidden",
            "clubId")

    /**
     * One String adapter serves albumId, name, cover, authorName and clubId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "albumId")

    /**
     * Shared by payType, trackCount, type and finish.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
            emptySet(), "payType")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
            emptySet(), "updateTime")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
            Boolean::class.javaPrimitiveType!!, emptySet(), "isAuthorHidden")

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
                6 -> result.type = AlbumType.from(intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader))
                7 -> result.finishStatus = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("finishStatus", "finish", reader)
                8 -> result.updateTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTime", "updateTime", reader)
                9 -> result.isAuthorHidden = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isAuthorHidden", "isAuthorHidden", reader)
                10 -> result.clubId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("clubId", "clubId", reader)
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
        writer.name("type")
        intAdapter.toJson(writer, value.type.value)
        writer.name("finish")
        intAdapter.toJson(writer, value.finishStatus)
        writer.name("updateTime")
        longAdapter.toJson(writer, value.updateTime)
        writer.name("isAuthorHidden")
        booleanAdapter.toJson(writer, value.isAuthorHidden)
        writer.name("clubId")
        stringAdapter.toJson(writer, value.clubId)
        writer.endObject()
    }
}
