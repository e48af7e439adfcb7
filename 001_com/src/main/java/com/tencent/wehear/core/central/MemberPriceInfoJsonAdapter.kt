/*
 * Converts MemberPriceInfo to and from a JSON object with two list keys, using one Moshi list
 * adapter per element type. fromJson collects both values first and then applies them through the
 * setters, so each key present in the JSON marks its field as assigned on the entity. toJson reads
 * through the getters, which may pull values from the entity's dynamic reader if one is attached.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MemberPriceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<MemberPriceInfo>() {
    /**
     * Index 0 is "items" and index 1 is "rightsInfo", which is the order the branches in fromJson
     * expect.
     */
    private val `options`: Options = Options.of("items", "rightsInfo")

    private val itemsAdapter: JsonAdapter<List<MemberPriceItem>?> =
          moshi.adapter(Types.newParameterizedType(List::class.java, MemberPriceItem::class.java),
          emptySet(), "items")

    private val rightsInfoAdapter: JsonAdapter<List<RightInfo>?> =
          moshi.adapter(Types.newParameterizedType(List::class.java, RightInfo::class.java),
          emptySet(), "rightsInfo")

    override fun fromJson(reader: JsonReader): MemberPriceInfo? {
        var items: List<MemberPriceItem>? = null
        var itemsSet: Boolean = false
        var rightsInfo: List<RightInfo>? = null
        var rightsInfoSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    items = itemsAdapter.fromJson(reader)
                    itemsSet = true
                }
                1 -> {
                    rightsInfo = rightsInfoAdapter.fromJson(reader)
                    rightsInfoSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only keys that were present call their setters, and an explicit null counts as present.
        // An absent key leaves its setter bit clear, so isAssigned stays false and a getter can
        // still read that field lazily later.
        return MemberPriceInfo().also {
            if (itemsSet) it.setItems(items)
            if (rightsInfoSet) it.setRightsInfo(rightsInfo)
        }
    }

    /**
     * Both keys are always written, null lists included, and the getters used here may trigger a
     * lazy read.
     */
    override fun toJson(writer: JsonWriter, value: MemberPriceInfo?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("items")
        itemsAdapter.toJson(writer, value.getItems())
        writer.name("rightsInfo")
        rightsInfoAdapter.toJson(writer, value.getRightsInfo())
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("MemberPriceInfo").append(')')
    }
}
