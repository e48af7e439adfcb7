/*
 * Reads and writes LoginUserPOJO with Moshi under the keys avatar, name and vid. fromJson collects
 * the values that are present and builds LoginUserPOJO() with its defaults. It then overwrites
 * only the properties whose keys were found. toJson always writes all three keys, in the same
 * order as options.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import jsonfields.JsonFieldWriter

class LoginUserPOJOJsonAdapter(moshi: Moshi) : JsonAdapter<LoginUserPOJO>() {
    /**
     * The indexes are 0 for avatar, 1 for name and 2 for vid, matching the when branches; this
     * list is alphabetical, not in constructor order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("avatar", "name", "vid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "avatar"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!, emptySet(), "vid"
    )

    override fun fromJson(reader: JsonReader): LoginUserPOJO {
        var avatar: String? = null
        var name: String? = null
        var vid: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null is rejected for every key, so none of these properties ever becomes
                // null.
                0 -> avatar =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "avatar", "avatar", reader
                    )
                1 -> name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "name", reader
                )
                2 -> vid = this.longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("vid", "vid", reader)
                -1 -> {
                    // Unknown keys are skipped, name and value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"name":"n"} gives name "n", while vid stays -1 and avatar stays "" from the
        // defaults.
        val pojo = LoginUserPOJO()
        pojo.apply {
            if (avatar !== null) {
                pojo.avatar = avatar
            }
            if (name !== null) {
                pojo.name = name
            }
            if (vid !== null) {
                pojo.vid = vid
            }
        }
        return pojo
    }

    override fun toJson(writer: JsonWriter, value: LoginUserPOJO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatar")
        this.stringAdapter.toJson(writer, value.avatar)
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("vid")
        // vid is the last field and is handed with its adapter to
        // JsonFieldWriter.writeAndEndObject; no separate endObject call follows here.
        JsonFieldWriter.writeAndEndObject(value.vid, this.longAdapter, writer)
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LoginUserPOJO)"
    }
}
