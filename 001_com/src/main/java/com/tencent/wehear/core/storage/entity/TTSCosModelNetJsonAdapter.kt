/*
 * Reads and writes TTSCosModelNet as a JSON object with duration and name keys. fromJson records
 * each known key with a seen flag and skips any other key and its value. Only then does it assign
 * present, non-null values to a new instance.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TTSCosModelNetJsonAdapter(moshi: Moshi) : JsonAdapter<TTSCosModelNet>() {
    /**
     * Index 0 is duration and 1 is name, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("duration", "name")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "duration")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    public override fun fromJson(reader: JsonReader): TTSCosModelNet {
        reader.beginObject()
        var duration: Long? = null
        var durationSet = false
        var name: String? = null
        var nameSet = false
        // When a key is repeated, its last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    duration = longAdapter.nullSafe().fromJson(reader)
                    durationSet = true
                }
                1 -> {
                    // A JSON null for name leaves the empty-string default, so
                    // {"name":null,"duration":30} gives an empty name and duration 30.
                    name = stringAdapter.nullSafe().fromJson(reader)
                    nameSet = true
                }
            }
        }
        reader.endObject()
        var result = TTSCosModelNet()
        if (durationSet && duration != null) {
            result.duration = duration!!
        }
        if (nameSet && name != null) {
            result.name = name!!
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value: TTSCosModelNet?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, and name is never null because the model field is
        // non-nullable.
        writer.beginObject()
        writer.name("duration")
        longAdapter.toJson(writer, value!!.duration)
        writer.name("name")
        stringAdapter.toJson(writer, value!!.name)
        writer.endObject()
    }

    public override fun toString(): String {
        val sb = StringBuilder(36)
        sb.append("GeneratedJsonAdapter(").append("TTSCosModelNet").append(')')
        return sb.toString()
    }
}
