/*
 * Reads and writes MineActivitySyncNet as a JSON object with activity, cancel and id. fromJson
 * builds the object with the no-argument constructor and then overwrites only the properties whose
 * names appeared; otherwise they stay at 0L, false and null. activity and cancel reject an
 * explicit null while id accepts it. toJson writes all three.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class MineActivitySyncNetJsonAdapter(moshi: Moshi) : JsonAdapter<MineActivitySyncNet>() {
    private val options = JsonReader.Options.of("activity", "cancel", "id")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "activity")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "cancel")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): MineActivitySyncNet {
        // Locals start null so that absence can be told apart from a read value; absence of any
        // name is never an error here.
        var activity: Long? = null
        var cancel: Boolean? = null
        var id: String? = null
        // Because id is nullable, a null local cannot tell absence from an explicit null, so this
        // flag records that the name was read and the value must be assigned.
        var hasId = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    activity = longAdapter.fromJson(reader)
                    if (activity == null) {
                        throw Util.unexpectedNull("activity", "activity", reader)
                    }
                }
                1 -> {
                    cancel = booleanAdapter.fromJson(reader)
                    if (cancel == null) {
                        throw Util.unexpectedNull("cancel", "cancel", reader)
                    }
                }
                2 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    hasId = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MineActivitySyncNet().apply {
            activity?.let { this.activity = it }
            cancel?.let { this.cancel = it }
            // Example: {"id":null} sets hasId and assigns null, while {} leaves hasId false and id
            // keeps its initial null; both end with the same value.
            if (hasId) {
                this.id = id
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: MineActivitySyncNet?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("activity")
        longAdapter.toJson(writer, value.activity)
        writer.name("cancel")
        booleanAdapter.toJson(writer, value.cancel)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MineActivitySyncNet)"
}
