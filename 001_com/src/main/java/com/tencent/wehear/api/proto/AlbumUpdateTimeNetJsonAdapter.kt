/*
 * Converts AlbumUpdateTimeNet to and from a JSON object whose one recognised key is "items". The
 * list itself is handled by a Moshi list adapter for AlbumUpdateTimeItemNet elements. fromJson
 * gathers the key into locals while it scans the object and builds the instance only after
 * endObject, so keys may come in any order and unknown keys are skipped. toJson writes that same
 * single key for every non-null value.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AlbumUpdateTimeNetJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumUpdateTimeNet>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val nullableListOfAlbumUpdateTimeItemNetAdapter: JsonAdapter<List<AlbumUpdateTimeItemNet>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AlbumUpdateTimeItemNet::class.java), emptySet<Nothing>(), "items")

    public override fun fromJson(reader: JsonReader): AlbumUpdateTimeNet {
        var items: List<AlbumUpdateTimeItemNet>? = null
        // This flag is kept apart from items being null, because a JSON null still counts as set.
        // So {"items":null} assigns null, while a missing key leaves the default from the
        // constructor.
        var _set__items: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    items = nullableListOfAlbumUpdateTimeItemNetAdapter.fromJson(reader)
                    _set__items = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AlbumUpdateTimeNet().apply {
            if (_set__items) {
                this.items = items
            }
        }
    }

    public override fun toJson(writer: JsonWriter, value: AlbumUpdateTimeNet?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        nullableListOfAlbumUpdateTimeItemNetAdapter.toJson(writer, value.items)
        writer.endObject()
    }

    public override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("AlbumUpdateTimeNet").append(')')
    }
}
