/*
 * Converts BrowseBody to and from a JSON object with one required key, "items", whose array goes
 * through a Moshi adapter for List<TrackBrowseItem>. BrowseBody takes items in its constructor, so
 * fromJson must finish reading the object before it can build one. Unknown keys are skipped.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class BrowseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<BrowseBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfTrackBrowseItemAdapter: JsonAdapter<List<TrackBrowseItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        TrackBrowseItem::class.java), emptySet<Nothing>(), "items")

    public override fun fromJson(reader: JsonReader): BrowseBody {
        var items: List<TrackBrowseItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for items fails here with unexpectedNull.
                    items = listOfTrackBrowseItemAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("items", "items", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BrowseBody(
            items = items ?: throw Util.missingProperty("items", "items", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value: BrowseBody?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfTrackBrowseItemAdapter.toJson(writer, value.items)
        writer.endObject()
    }

    public override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("BrowseBody").append(')')
    }
}
