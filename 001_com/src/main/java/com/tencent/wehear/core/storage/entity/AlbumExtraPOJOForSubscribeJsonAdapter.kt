/*
 * Converts AlbumExtraPOJOForSubscribe to and from a JSON object with seven keys. fromJson collects
 * each known key into a local value plus a seen flag and skips unknown keys. It then copies only
 * present, non-null values onto a fresh instance, so the defaults survive. toJson writes every
 * field in a fixed alphabetical order, and the four Long fields share one delegate adapter.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AlbumExtraPOJOForSubscribeJsonAdapter(moshi: Moshi) :
        JsonAdapter<AlbumExtraPOJOForSubscribe>() {
    /**
     * Positions in this list are the indices selectName returns, so the when branches in fromJson
     * must follow this exact order whenever a key is added or moved.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("albumProgress", "estimateTotalFileSize", "id",
            "isFinish", "lastListenTime", "totalWordCount", "trackId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "albumProgress")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "estimateTotalFileSize")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isFinish")

    /**
     * Declared nullable so trackId can be read and written as JSON null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "trackId")

    public override fun fromJson(reader: JsonReader): AlbumExtraPOJOForSubscribe {
        reader.beginObject()
        var albumProgress: Int? = null
        var albumProgressSet = false
        var estimateTotalFileSize: Long? = null
        var estimateTotalFileSizeSet = false
        var id: Long? = null
        var idSet = false
        var isFinish: Boolean? = null
        var isFinishSet = false
        var lastListenTime: Long? = null
        var lastListenTimeSet = false
        var totalWordCount: Long? = null
        var totalWordCountSet = false
        var trackId: String? = null
        var trackIdSet = false
        // A key repeated in the object is read again and the last value wins; for example
        // {"id":1,"id":2} yields id 2.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values, including nested objects, are skipped whole
                    // so the reader stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // nullSafe turns a JSON null into a Kotlin null here instead of failing in the
                    // primitive adapter.
                    albumProgress = intAdapter.nullSafe().fromJson(reader)
                    albumProgressSet = true
                }
                1 -> {
                    estimateTotalFileSize = longAdapter.nullSafe().fromJson(reader)
                    estimateTotalFileSizeSet = true
                }
                2 -> {
                    id = longAdapter.nullSafe().fromJson(reader)
                    idSet = true
                }
                3 -> {
                    isFinish = booleanAdapter.nullSafe().fromJson(reader)
                    isFinishSet = true
                }
                4 -> {
                    lastListenTime = longAdapter.nullSafe().fromJson(reader)
                    lastListenTimeSet = true
                }
                5 -> {
                    totalWordCount = longAdapter.nullSafe().fromJson(reader)
                    totalWordCountSet = true
                }
                6 -> {
                    trackId = stringAdapter.nullSafe().fromJson(reader)
                    trackIdSet = true
                }
            }
        }
        reader.endObject()
        var result = AlbumExtraPOJOForSubscribe()
        // A primitive field keeps its default when missing or null: {"albumProgress":null,"id":7}
        // gives albumProgress 0 and id 7.
        if (albumProgressSet && albumProgress != null) {
            result.albumProgress = albumProgress!!
        }
        if (estimateTotalFileSizeSet && estimateTotalFileSize != null) {
            result.estimateTotalFileSize = estimateTotalFileSize!!
        }
        if (idSet && id != null) {
            result.id = id!!
        }
        if (isFinishSet && isFinish != null) {
            result.isFinish = isFinish!!
        }
        if (lastListenTimeSet && lastListenTime != null) {
            result.lastListenTime = lastListenTime!!
        }
        if (totalWordCountSet && totalWordCount != null) {
            result.totalWordCount = totalWordCount!!
        }
        // Unlike the primitive fields, a present null is assigned to trackId, though its default
        // is also null.
        if (trackIdSet) {
            result.trackId = trackId
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value: AlbumExtraPOJOForSubscribe?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven names are written, defaults included; whether a null trackId is actually
        // emitted depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("albumProgress")
        intAdapter.toJson(writer, value!!.albumProgress)
        writer.name("estimateTotalFileSize")
        longAdapter.toJson(writer, value!!.estimateTotalFileSize)
        writer.name("id")
        longAdapter.toJson(writer, value!!.id)
        writer.name("isFinish")
        booleanAdapter.toJson(writer, value!!.isFinish)
        writer.name("lastListenTime")
        longAdapter.toJson(writer, value!!.lastListenTime)
        writer.name("totalWordCount")
        longAdapter.toJson(writer, value!!.totalWordCount)
        writer.name("trackId")
        stringAdapter.toJson(writer, value!!.trackId)
        writer.endObject()
    }

    public override fun toString(): String {
        val sb = StringBuilder(48)
        sb.append("GeneratedJsonAdapter(").append("AlbumExtraPOJOForSubscribe").append(')')
        return sb.toString()
    }
}
