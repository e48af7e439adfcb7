/*
 * Converts AlbumVoteNet to and from JSON with Moshi, reading both integers through one shared int
 * adapter. Recognised keys are buffered with a seen flag, and unknown keys are skipped together
 * with their values. After the object closes, non-null values are copied onto a default instance.
 * Writing emits both keys in a fixed order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AlbumVoteNetJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumVoteNet>() {
    /**
     * Position in this list is the index that selectName returns, matching branches 0 and 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("likeRate", "selfChoose")

    /**
     * One adapter serves both fields, since both are Int; the "likeRate" argument only labels it
     * for Moshi.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "likeRate")

    override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("AlbumVoteNet").append(')')
    }

    override fun fromJson(reader: JsonReader): AlbumVoteNet {
        reader.beginObject()
        var likeRate1: Int? = null
        var selfChoose1: Int? = null
        var likeRate1Set = false
        var selfChoose1Set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    likeRate1 = intAdapter.nullSafe().fromJson(reader)
                    likeRate1Set = true
                }
                1 -> {
                    selfChoose1 = intAdapter.nullSafe().fromJson(reader)
                    selfChoose1Set = true
                }
            }
        }
        reader.endObject()
        val result = AlbumVoteNet()
        // A missing or null value leaves the defaults, e.g. {"likeRate":null} gives likeRate 0 and
        // selfChoose SILENCE.
        if (likeRate1Set && likeRate1 != null) {
            result.likeRate = likeRate1
        }
        if (selfChoose1Set && selfChoose1 != null) {
            result.selfChoose = selfChoose1
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: AlbumVoteNet?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("likeRate")
        intAdapter.toJson(writer, value.likeRate)
        writer.name("selfChoose")
        intAdapter.toJson(writer, value.selfChoose)
        writer.endObject()
    }
}
