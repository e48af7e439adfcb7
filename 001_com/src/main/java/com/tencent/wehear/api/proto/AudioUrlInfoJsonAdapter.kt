/*
 * Converts AudioUrlInfo to and from a flat JSON object with the keys audioGain, contentMsEnd,
 * contentMsStart, type and url. Each key is read and written through a Moshi adapter for its
 * primitive or String type. fromJson gathers values into nullable locals and, after the object
 * closes, copies only the ones that appeared onto a fresh AudioUrlInfo. Absent keys therefore keep
 * the class defaults, such as -1 for both range ends. A JSON null for any of the five keys is
 * rejected rather than treated as absent, and toJson always writes all five keys.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AudioUrlInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AudioUrlInfo>() {
    /**
     * The order here fixes the indexes that selectName returns: 0 audioGain, 1 contentMsEnd, 2
     * contentMsStart, 3 type, 4 url. The when branches below must match it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("audioGain", "contentMsEnd",
        "contentMsStart", "type", "url")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet<Nothing>(), "audioGain")

    /**
     * One Long adapter serves both contentMsEnd and contentMsStart.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet<Nothing>(), "contentMsEnd")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet<Nothing>(), "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Nothing>(), "url")

    public override fun fromJson(reader: JsonReader): AudioUrlInfo {
        var audioGain: Float? = null
        var contentMsEnd: Long? = null
        var contentMsStart: Long? = null
        var type: Int? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Util.unexpectedNull builds a JsonDataException naming the key and the reader
                    // path, so an explicit null fails the whole parse.
                    audioGain = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioGain",
                        "audioGain", reader)
                }
                1 -> {
                    contentMsEnd = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentMsEnd",
                        "contentMsEnd", reader)
                }
                2 -> {
                    contentMsStart = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentMsStart",
                        "contentMsStart", reader)
                }
                3 -> {
                    type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                }
                4 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                        reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"url":"u"} yields url "u", type 0, audioGain 0.0 and -1 for both
        // contentMsStart and contentMsEnd.
        return AudioUrlInfo().apply {
            if (audioGain != null) {
                this.audioGain = audioGain
            }
            if (contentMsEnd != null) {
                this.contentMsEnd = contentMsEnd
            }
            if (contentMsStart != null) {
                this.contentMsStart = contentMsStart
            }
            if (type != null) {
                this.type = type
            }
            if (url != null) {
                this.url = url
            }
        }
    }

    public override fun toJson(writer: JsonWriter, value: AudioUrlInfo?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("audioGain")
        floatAdapter.toJson(writer, value.audioGain)
        writer.name("contentMsEnd")
        longAdapter.toJson(writer, value.contentMsEnd)
        writer.name("contentMsStart")
        longAdapter.toJson(writer, value.contentMsStart)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    public override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("AudioUrlInfo").append(')')
    }
}
