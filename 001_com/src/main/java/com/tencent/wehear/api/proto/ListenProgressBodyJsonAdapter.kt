/*
 * Converts ListenProgressBody to and from a JSON object with one required key, "albumIds", whose
 * array is read and written by a Moshi adapter for List<ListenProgressItem>. fromJson scans the
 * whole object, skipping unknown keys, before it calls the constructor.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ListenProgressBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ListenProgressBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("albumIds")

    private val listOfListenProgressItemAdapter: JsonAdapter<List<ListenProgressItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ListenProgressItem::class.java),
        emptySet<Nothing>(), "albumIds")

    public override fun fromJson(reader: JsonReader): ListenProgressBody {
        var albumIds: List<ListenProgressItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for albumIds is rejected at once with unexpectedNull.
                    albumIds = listOfListenProgressItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("albumIds", "albumIds", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ListenProgressBody(
            albumIds = albumIds ?:
            throw Util.missingProperty("albumIds", "albumIds", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value: ListenProgressBody?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("albumIds")
        // albumIds is a var, so the list written is whatever it holds when toJson is called.
        listOfListenProgressItemAdapter.toJson(writer, value.albumIds)
        writer.endObject()
    }

    public override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("ListenProgressBody").append(')')
    }
}
