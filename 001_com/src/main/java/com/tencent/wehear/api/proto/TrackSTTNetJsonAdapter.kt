/*
 * Converts TrackSTTNet to and from JSON objects keyed posInfo, synckey and text. fromJson reads
 * into locals and then copies only the keys that were seen onto a fresh TrackSTTNet. toJson writes
 * all three keys in that order. Unlike synckey and text, posInfo accepts JSON null.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TrackSTTNetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrackSTTNet>() {
    /**
     * Index 0 is posInfo, 1 is synckey and 2 is text, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("posInfo", "synckey", "text"))
    /**
     * Builds a List<TrackSTTPosInfoNet> adapter. Moshi decodes each element with the adapter for
     * TrackSTTPosInfoNet.
     */
    private val nullableListOfTrackSTTPosInfoNetAdapter: JsonAdapter<List<TrackSTTPosInfoNet>?> = moshi.adapter(
        Types.newParameterizedType(
            java.util.List::class.java, TrackSTTPosInfoNet::class.java
        ), emptySet(), "posInfo"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType, emptySet(), "synckey"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "text"
    )

    override fun toString(): String = "GeneratedJsonAdapter(TrackSTTNet)"

    override fun fromJson(reader: JsonReader): TrackSTTNet {
        reader.beginObject()
        var posInfo: List<TrackSTTPosInfoNet>? = null
        // A null posInfo local cannot tell an absent key from an explicit null, so this flag
        // records that the key appeared. With "posInfo":null the property is set to null; without
        // the key it keeps its initial value.
        var posInfoSet = false
        var synckey: Long? = null
        var text: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // There is no null check here, so a JSON null list is stored as is.
                    posInfo = nullableListOfTrackSTTPosInfoNetAdapter.fromJson(reader)
                    posInfoSet = true
                }
                1 -> {
                    synckey = longAdapter.fromJson(reader)
                    if (synckey == null) {
                        throw Util.unexpectedNull(
                            "synckey", "synckey", reader
                        )
                    }
                }
                2 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
            }
        }
        reader.endObject()
        return TrackSTTNet().apply {
            if (posInfoSet) this.posInfo = posInfo
            if (synckey != null) this.synckey = synckey
            if (text != null) this.text = text
        }
    }

    override fun toJson(writer: JsonWriter, value: TrackSTTNet?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("posInfo")
        // A null posInfo is written as JSON null rather than being left out.
        this.nullableListOfTrackSTTPosInfoNetAdapter.toJson(writer, value.posInfo)
        writer.name("synckey")
        this.longAdapter.toJson(writer, value.synckey)
        writer.name("text")
        this.stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }
}
