/*
 * Converts SchemeParts to and from a JSON object holding only action and params; the derived
 * source and scheme values are never written. Both keys are required. fromJson throws
 * unexpectedNull when either key is an explicit null and missingProperty when either is absent,
 * and it skips unknown keys.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class SchemePartsJsonAdapter(
        moshi: Moshi
) : JsonAdapter<SchemeParts>() {
    /**
     * Index 0 is action and 1 is params, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("action", "params")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "action")

    override fun fromJson(reader: JsonReader): SchemeParts? {
        var action: String? = null
        var params: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> action = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("action", "action", reader)
                1 -> params = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("params", "params", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"action": "a"} fails here on params, because the constructor needs both strings.
        return SchemeParts(
            action ?: throw Util.missingProperty("action", "action", reader),
            params ?: throw Util.missingProperty("params", "params", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SchemeParts?) {
        Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // The keys are written in the order of the options list, so the output reads back through
        // fromJson.
        writer.name("action")
        stringAdapter.toJson(writer, value!!.action)
        writer.name("params")
        stringAdapter.toJson(writer, value.params)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SchemeParts)"
    }

}
