/*
 * Reads and writes SearchTipItem as a JSON object whose scheme and word must be strings, never
 * null; both keys share one string adapter.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SearchTipItemJsonAdapter(moshi: Moshi) : JsonAdapter<SearchTipItem>() {
    /**
     * Alphabetical here, so index 0 is scheme and 1 is word, the reverse of the property order in
     * SearchTipItem.
     */
    private val options = JsonReader.Options.of("scheme",
            "word")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "scheme")

    override fun toString(): String = "GeneratedJsonAdapter(SearchTipItem)"

    /**
     * A JSON null for either key throws the error Util.unexpectedNull builds, naming the field and
     * reader path. A missing key leaves that property at its default, so {"word":"a"} sets only
     * word.
     */
    override fun fromJson(reader: JsonReader): SearchTipItem {
        var scheme: String? = null
        var word: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> scheme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme", "scheme", reader)
                1 -> word = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("word", "word", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SearchTipItem().apply {
            if (scheme != null) { this.scheme = scheme }
            if (word != null) { this.word = word }
        }
    }

    /**
     * Both strings are written every time, scheme before word.
     */
    override fun toJson(writer: JsonWriter, value: SearchTipItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("scheme")
        stringAdapter.toJson(writer, value.scheme)

        writer.name("word")
        stringAdapter.toJson(writer, value.word)
        writer.endObject()
    }
}
