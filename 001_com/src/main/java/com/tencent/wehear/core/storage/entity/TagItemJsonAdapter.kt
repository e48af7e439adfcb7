/*
 * Converts TagItem to and from a JSON object with the keys "name" and "scheme", reading both
 * through one Moshi String adapter. fromJson matches each key to an index in options and skips
 * unknown keys. It then builds a TagItem with the no-argument constructor and assigns only the
 * fields that appeared in the JSON. toJson always writes both keys, in a fixed order.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TagItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TagItem>() {
    /**
     * The index order here must match the branches in fromJson: 0 is name, 1 is scheme.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "scheme")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "name")

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(")
            append("TagItem")
            append(')')
        }

    override fun fromJson(reader: JsonReader): TagItem {
        var name: String? = null
        var scheme: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected with an exception, while an absent key just
                // leaves the local null.
                0 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> scheme = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scheme", "scheme", reader)
                -1 -> {
                    // Unknown name: skip it together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = TagItem()
        // Only keys present in the JSON overwrite the values that TagItem() starts with.
        if (name != null) {
            result.name = name
        }
        if (scheme != null) {
            result.scheme = scheme
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: TagItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("scheme")
        stringAdapter.toJson(writer, value_.scheme)
        writer.endObject()
    }
}
