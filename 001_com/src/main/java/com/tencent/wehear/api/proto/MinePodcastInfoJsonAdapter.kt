/*
 * Reads and writes MinePodcastInfo as a JSON object of five keys: two ints and three strings, with
 * one shared delegate adapter per type. fromJson collects values into nullable locals and throws
 * if any key holds a JSON null. It then overwrites only the properties whose key appeared, so
 * missing keys keep the defaults of 0 and the empty string. toJson writes every property
 * unconditionally.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

internal class MinePodcastInfoJsonAdapter(moshi: Moshi) : JsonAdapter<MinePodcastInfo>() {
    /**
     * selectName returns an index into this alphabetical list, and branches 0 to 4 below must
     * follow the same order; for example "podcastRegStatus" is 3.
     */
    private val options: JsonReader.Options
            = JsonReader.Options.of("authorType", "desc", "name", "podcastRegStatus", "scheme")

    
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "authorType")

    
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "desc")

    /**
     * No presence flags are needed, because every property is non-null: a null local can only mean
     * the key was absent. For example, {"name":"x"} yields name "x", authorType 0, desc "",
     * podcastRegStatus 0 and scheme "".
     */
    override fun fromJson(reader: JsonReader): MinePodcastInfo {
        var authorType: Int? = null
        var desc: String? = null
        var name: String? = null
        var podcastRegStatus: Int? = null
        var scheme: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    authorType = intAdapter.fromJson(reader)
                    // A JSON null for any of the five keys is an error that stops the parse; it is
                    // not treated like an absent key.
                    if(authorType == null) {
                        throw Util.unexpectedNull("authorType", "authorType",
                                reader)
                    }
                }
                1 -> {
                    desc = stringAdapter.fromJson(reader)
                    if(desc == null) {
                        throw Util.unexpectedNull("desc", "desc", reader)
                    }
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if(name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                3 -> {
                    podcastRegStatus = intAdapter.fromJson(reader)
                    if(podcastRegStatus == null) {
                        throw Util.unexpectedNull("podcastRegStatus",
                                "podcastRegStatus", reader)
                    }
                }
                4 -> {
                    scheme = stringAdapter.fromJson(reader)
                    if(scheme == null) {
                        throw Util.unexpectedNull("scheme", "scheme", reader)
                    }
                }
                -1 -> {
                    // An unknown key is skipped together with its whole value, so extra fields in
                    // the input do not cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is created only after the reader has closed the JSON object, so a failed
        // parse leaves no half-filled instance.
        val result = MinePodcastInfo()
        if(authorType != null) {
            result.authorType = authorType
        }
        if(desc != null) {
            result.desc = desc
        }
        if(name != null) {
            result.name = name
        }
        if(podcastRegStatus != null) {
            result.podcastRegStatus = podcastRegStatus
        }
        if(scheme != null) {
            result.scheme = scheme
        }
        return result
    }

    /**
     * Writes the five keys in the same alphabetical order as options.
     */
    override fun toJson(writer: JsonWriter, value: MinePodcastInfo?): Unit {
        if(value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("authorType")
        intAdapter.toJson(writer, value.authorType)
        writer.name("desc")
        stringAdapter.toJson(writer, value.desc)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("podcastRegStatus")
        intAdapter.toJson(writer, value.podcastRegStatus)
        writer.name("scheme")
        stringAdapter.toJson(writer, value.scheme)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MinePodcastInfo)"

}
