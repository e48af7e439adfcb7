/*
 * Converts WelfareGuideItem to and from a JSON object with the keys id, info, label, name, scheme,
 * source and type. fromJson reads the keys in any order into locals and records which ones were
 * present. It then builds a new WelfareGuideItem and copies over only those values, so absent keys
 * leave the object's own defaults alone. Nested info objects go through the WelfareItemInfo
 * adapter taken from the same Moshi instance, and toJson writes all seven keys in a fixed order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WelfareGuideItemJsonAdapter(moshi: Moshi) : JsonAdapter<WelfareGuideItem>() {
    /**
     * selectName returns a matched key's position in this list, so the order must match the
     * numbered branches in fromJson; for example "scheme" is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id","info","label","name","scheme","source","type")

    /**
     * This one nullable String adapter serves id, label, name, scheme and type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableWelfareItemInfoAdapter: JsonAdapter<WelfareItemInfo?> = moshi.adapter(WelfareItemInfo::class.java, emptySet(), "info")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "source")

    override fun fromJson(reader: JsonReader): WelfareGuideItem {
        var id: String? = null
        var label: String? = null
        var name: String? = null
        var scheme: String? = null
        var source: Int? = null
        var type: String? = null

        // Each flag marks a key as seen even when its value was JSON null, so {"id":null} sets id
        // to null while a missing id keeps the default.
        var flag_id = 0
        var flag_info = 0
        var flag_label = 0
        var flag_name = 0
        var flag_scheme = 0
        var flag_type = 0

        var info: WelfareItemInfo? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    flag_id = 1
                }
                1 -> {
                    info = nullableWelfareItemInfoAdapter.fromJson(reader)
                    flag_info = 1
                }
                2 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    flag_label = 1
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    flag_name = 1
                }
                4 -> {
                    scheme = nullableStringAdapter.fromJson(reader)
                    flag_scheme = 1
                }
                5 -> {
                    // source has no flag because the null check below ensures a non-null local
                    // means the key was present.
                    source = intAdapter.fromJson(reader)
                    if (source == null) {
                        throw Util.unexpectedNull("source", "source", reader)
                    }
                }
                6 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    flag_type = 1
                }
                -1 -> {
                    // Unknown key and value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Traced: {"source":3,"name":"a"} sets source to 3 and name to "a", and the other five
        // properties keep whatever WelfareGuideItem sets on construction.
        return WelfareGuideItem().apply {
            if (flag_id != 0) {
                this.id = id
            }
            if (flag_info != 0) {
                this.info = info
            }
            if (flag_label != 0) {
                this.label = label
            }
            if (flag_name != 0) {
                this.name = name
            }
            if (flag_scheme != 0) {
                this.scheme = scheme
            }
            if (source != null) {
                this.source = source
            }
            if (flag_type != 0) {
                this.type = type
            }
        }
    }

    override fun toJson(writer: JsonWriter, item: WelfareGuideItem?) {
        // A null item is rejected rather than written as JSON null, and wrapping the adapter with
        // nullSafe() allows it.
        if (item == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // Null properties are passed on as nulls, and whether the name and null appear in the
        // output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, item.id)
        writer.name("info")
        nullableWelfareItemInfoAdapter.toJson(writer, item.info)
        writer.name("label")
        nullableStringAdapter.toJson(writer, item.label)
        writer.name("name")
        nullableStringAdapter.toJson(writer, item.name)
        writer.name("scheme")
        nullableStringAdapter.toJson(writer, item.scheme)
        writer.name("source")
        intAdapter.toJson(writer, item.source)
        writer.name("type")
        nullableStringAdapter.toJson(writer, item.type)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WelfareGuideItem)"
}
