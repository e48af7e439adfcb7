/*
 * Converts TrackSTTPosInfoNet to and from JSON objects with four long fields under the keys
 * ms_begin, ms_end, pos_begin and pos_end. fromJson matches keys by index, skips unknown keys and
 * rejects nulls. It then copies only the values it saw onto a new object whose properties start at
 * 0. toJson writes all four keys in that same order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class TrackSTTPosInfoNetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrackSTTPosInfoNet>() {
    /**
     * The position of each key is the index that selectName returns, and the branches in fromJson
     * are keyed on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("ms_begin", "ms_end", "pos_begin", "pos_end"))
    /**
     * One adapter serves all four properties. "msBegin" only labels the lookup in error messages.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType, emptySet(), "msBegin"
    )

    override fun toString(): String = "GeneratedJsonAdapter(TrackSTTPosInfoNet)"

    /**
     * Example: {"ms_begin":1200,"pos_end":35,"x":true} gives msBegin 1200 and posEnd 35. The "x"
     * key is skipped, and msEnd and posBegin stay 0.
     */
    override fun fromJson(reader: JsonReader): TrackSTTPosInfoNet {
        reader.beginObject()
        var msBegin: Long? = null
        var msEnd: Long? = null
        var posBegin: Long? = null
        var posEnd: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    msBegin = longAdapter.fromJson(reader)
                    if (msBegin == null) {
                        // The Kotlin property name comes first and the JSON key second, so the
                        // error names both msBegin and ms_begin along with the reader path.
                        throw Util.unexpectedNull(
                            "msBegin", "ms_begin", reader
                        )
                    }
                }
                1 -> {
                    msEnd = longAdapter.fromJson(reader)
                    if (msEnd == null) {
                        throw Util.unexpectedNull(
                            "msEnd", "ms_end", reader
                        )
                    }
                }
                2 -> {
                    posBegin = longAdapter.fromJson(reader)
                    if (posBegin == null) {
                        throw Util.unexpectedNull(
                            "posBegin", "pos_begin", reader
                        )
                    }
                }
                3 -> {
                    posEnd = longAdapter.fromJson(reader)
                    if (posEnd == null) {
                        throw Util.unexpectedNull(
                            "posEnd", "pos_end", reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        return TrackSTTPosInfoNet().apply {
            if (msBegin != null) this.msBegin = msBegin
            if (msEnd != null) this.msEnd = msEnd
            if (posBegin != null) this.posBegin = posBegin
            if (posEnd != null) this.posEnd = posEnd
        }
    }

    /**
     * A null value throws at once. All four keys are written even when they are 0.
     */
    override fun toJson(writer: JsonWriter, value: TrackSTTPosInfoNet?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("ms_begin")
        this.longAdapter.toJson(writer, value.msBegin)
        writer.name("ms_end")
        this.longAdapter.toJson(writer, value.msEnd)
        writer.name("pos_begin")
        this.longAdapter.toJson(writer, value.posBegin)
        writer.name("pos_end")
        this.longAdapter.toJson(writer, value.posEnd)
        writer.endObject()
    }
}
