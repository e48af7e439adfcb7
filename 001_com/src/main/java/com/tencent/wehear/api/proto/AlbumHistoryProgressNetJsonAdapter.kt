/*
 * Converts AlbumHistoryProgressNet to and from JSON with Moshi, using one adapter per field type,
 * each fetched once when the adapter is constructed. Reading walks the object key by key, stores
 * each recognised value in a local variable and records that it was seen, and skips unknown keys
 * together with their values. After the object closes, it builds a default instance and overwrites
 * only the fields that were seen. Writing always emits all three keys in a fixed order, writing
 * null for a missing track id.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AlbumHistoryProgressNetJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumHistoryProgressNet>()
        {
    /**
     * Order matters: selectName returns the position in this list, which the when branches below
     * match as 0, 1 and 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("historyListenTime", "historyTrackId",
        "historyTrackProgress")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
        "historyListenTime")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "historyTrackId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "historyTrackProgress")

    override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("AlbumHistoryProgressNet").append(')')
    }

    override fun fromJson(reader: JsonReader): AlbumHistoryProgressNet {
        reader.beginObject()
        var historyListenTime1: Long? = null
        var historyTrackId1: String? = null
        var historyTrackProgress1: Int? = null
        var historyListenTime1Set = false
        var historyTrackId1Set = false
        var historyTrackProgress1Set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // nullSafe lets a JSON null pass through as Kotlin null instead of throwing on
                    // the primitive type.
                    historyListenTime1 = longAdapter.nullSafe().fromJson(reader)
                    historyListenTime1Set = true
                }
                1 -> {
                    historyTrackId1 = nullableStringAdapter.nullSafe().fromJson(reader)
                    historyTrackId1Set = true
                }
                2 -> {
                    historyTrackProgress1 = intAdapter.nullSafe().fromJson(reader)
                    historyTrackProgress1Set = true
                }
            }
        }
        reader.endObject()
        val result = AlbumHistoryProgressNet()
        // Seen-but-null values are dropped, so {"historyListenTime":null} leaves the default 0 in
        // place.
        if (historyListenTime1Set && historyListenTime1 != null) {
            result.historyListenTime = historyListenTime1
        }
        // The track id is nullable, so an explicit JSON null is copied through and overwrites the
        // default.
        if (historyTrackId1Set) {
            result.historyTrackId = historyTrackId1
        }
        // Same rule as the listen time: a null progress keeps the default 0.
        if (historyTrackProgress1Set && historyTrackProgress1 != null) {
            result.historyTrackProgress = historyTrackProgress1
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: AlbumHistoryProgressNet?) {
        if (value == null) {
            // A null top-level value is rejected; callers must use nullSafe() to write nullable
            // values.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("historyListenTime")
        longAdapter.toJson(writer, value.historyListenTime)
        writer.name("historyTrackId")
        nullableStringAdapter.toJson(writer, value.historyTrackId)
        writer.name("historyTrackProgress")
        intAdapter.toJson(writer, value.historyTrackProgress)
        writer.endObject()
    }
}
