/*
 * Reads and writes TagListResult JSON by hand with Moshi's streaming reader and writer. The list
 * itself is handed to a List<TagItem> adapter that is obtained from the Moshi instance at
 * construction. Decoding matches keys against a prebuilt options table and keeps the last tagList
 * value seen. It fails if no tagList value arrived, while encoding always writes exactly one
 * tagList field.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.tencent.wehear.core.storage.entity.TagItem

class TagListResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TagListResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tagList")

    private val listOfTagItemAdapter: JsonAdapter<List<TagItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TagItem::class.java), emptySet(),
            "tagList")

    override fun fromJson(reader: JsonReader): TagListResult {
        var tagList: List<TagItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // nullSafe lets an explicit JSON null through as null, which then trips the
                // missing-property check below instead of failing inside the list adapter.
                0 -> tagList = listOfTagItemAdapter.nullSafe().fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TagListResult(
            tagList = tagList ?: throw Util.missingProperty("tagList", "tagList", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TagListResult?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tagList")
        listOfTagItemAdapter.toJson(writer, value.tagList)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("TagListResult").append(')')
    }
}
