/*
 * Reads and writes MineActivity as a JSON object of five string properties. fromJson collects
 * recognized values into locals. It then creates the object with the no-argument constructor and
 * copies over only the values that were present, so an absent name leaves its property at the
 * empty-string initial value. toJson writes all five.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class MineActivityJsonAdapter(moshi: Moshi) : JsonAdapter<MineActivity>() {
    /**
     * Names are listed alphabetically, and each branch index in fromJson is the position here, not
     * the order the properties are declared in MineActivity.
     */
    private val options = JsonReader.Options.of("desc", "icon", "id", "name", "scheme")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "desc")

    override fun fromJson(reader: JsonReader): MineActivity {
        var desc: String? = null
        var icon: String? = null
        var id: String? = null
        var name: String? = null
        var scheme: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    desc = stringAdapter.fromJson(reader)
                    // An explicit null is rejected for every property, so null never reaches the
                    // object even though these locals are nullable.
                    if (desc == null) {
                        throw Util.unexpectedNull("desc", "desc", reader)
                    }
                }
                1 -> {
                    icon = stringAdapter.fromJson(reader)
                    if (icon == null) {
                        throw Util.unexpectedNull("icon", "icon", reader)
                    }
                }
                2 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                3 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                4 -> {
                    scheme = stringAdapter.fromJson(reader)
                    if (scheme == null) {
                        throw Util.unexpectedNull("scheme", "scheme", reader)
                    }
                }
                -1 -> {
                    // Names outside options are dropped along with their values instead of failing
                    // the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A null local here can only mean the name was absent, since nulls were rejected above.
        // For example, {"id":"a"} yields id "a" and empty strings for the other four.
        return MineActivity().apply {
            desc?.let { this.desc = it }
            icon?.let { this.icon = it }
            id?.let { this.id = it }
            name?.let { this.name = it }
            scheme?.let { this.scheme = it }
        }
    }

    override fun toJson(writer: JsonWriter, value: MineActivity?) {
        // Output follows the same alphabetical name order as options.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("desc")
        stringAdapter.toJson(writer, value.desc)
        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("scheme")
        stringAdapter.toJson(writer, value.scheme)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MineActivity)"
}
