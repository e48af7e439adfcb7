/*
 * Reads and writes WelfareItem as a JSON object with the keys info, membercard and source.
 * fromJson collects the keys in any order and skips unknown ones. It then copies only the keys
 * that appeared onto a new WelfareItem, so missing ones keep null or 0. membercard goes through
 * whatever adapter the given Moshi returns for MemberPriceItem, and toJson writes the three keys
 * in the order shown.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.tencent.wehear.core.central.MemberPriceItem
import com.squareup.moshi.internal.Util

class WelfareItemJsonAdapter(moshi: Moshi) : JsonAdapter<WelfareItem>() {
    /**
     * selectName indices follow this order: info is 0, membercard is 1 and source is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("info","membercard","source")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "info")
    private val nullableMemberPriceItemAdapter: JsonAdapter<MemberPriceItem?> = moshi.adapter(MemberPriceItem::class.java, emptySet(), "membercard")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "source")

    override fun fromJson(reader: JsonReader): WelfareItem {
        var info: String? = null
        var membercard: MemberPriceItem? = null
        var source: Int? = null

        // A flag records that a key appeared, so {"info":null} assigns null explicitly while an
        // omitted info is left untouched.
        var flag_info = 0
        var flag_membercard = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    info = nullableStringAdapter.fromJson(reader)
                    flag_info = 1
                }
                1 -> {
                    membercard = nullableMemberPriceItemAdapter.fromJson(reader)
                    flag_membercard = 1
                }
                2 -> {
                    source = intAdapter.fromJson(reader)
                    // source is a primitive Int, so a JSON null is refused with an error naming
                    // the property and the key.
                    if (source == null) {
                        throw Util.unexpectedNull("source", "source", reader)
                    }
                }
                -1 -> {
                    // Unknown key and value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Traced: {"source":5,"membercard":null} gives source 5 and membercard null, and info
        // stays at its default of null.
        return WelfareItem().apply {
            if (flag_info != 0) {
                this.info = info
            }
            if (flag_membercard != 0) {
                this.membercard = membercard
            }
            if (source != null) {
                this.source = source
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: WelfareItem?) {
        // Null input throws, and callers who want JSON null must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("info")
        nullableStringAdapter.toJson(writer, value.info)
        writer.name("membercard")
        nullableMemberPriceItemAdapter.toJson(writer, value.membercard)
        writer.name("source")
        intAdapter.toJson(writer, value.source)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WelfareItem)"
}
