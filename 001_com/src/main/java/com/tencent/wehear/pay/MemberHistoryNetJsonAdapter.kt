/*
 * Converts MemberHistoryNet to and from JSON with Moshi. Three delegate adapters serve five
 * fields: the nullable String adapter handles both giftId and status, and the Long adapter handles
 * both price and time. Changing one field's type or qualifiers therefore means splitting the
 * shared adapter. fromJson collects values into locals, skips unknown keys and copies only the
 * keys that were present onto a new instance. toJson writes all five keys in declaration order.
 */
package com.tencent.wehear.pay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MemberHistoryNetJsonAdapter(moshi: Moshi): JsonAdapter<MemberHistoryNet>() {
    private val options: JsonReader.Options = JsonReader.Options.of("giftId", "name",
            "price", "status", "time")

    /**
     * Declared nullable, so explicit JSON nulls pass through for both giftId and status.
     */
    private val giftIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "giftId")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    /**
     * Non-null Long adapter, so a JSON null for price or time fails instead of being stored.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "price")

    override fun fromJson(reader: JsonReader): MemberHistoryNet {
        var giftId: String? = null
        var name: String? = null
        var price: Long? = null
        var status: String? = null
        var time: Long? = null
        // These flags record whether the two nullable keys appeared; for the non-null keys, a
        // non-null local already shows that the key was present.
        var giftIdSet = false
        var statusSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    giftId = giftIdAdapter.fromJson(reader)
                    giftIdSet = true
                }
                1 -> name = nameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> price = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("price", "price", reader)
                3 -> {
                    status = giftIdAdapter.fromJson(reader)
                    statusSet = true
                }
                4 -> time = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("time", "time", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"name":"a","price":null} fails on price, while {"name":"a","extra":1} yields
        // name a, price and time -1, and giftId and status null.
        return MemberHistoryNet().apply {
            if (giftIdSet) {
                this.giftId = giftId
            }
            if (name != null) {
                this.name = name
            }
            if (price != null) {
                this.price = price
            }
            if (statusSet) {
                this.status = status
            }
            if (time != null) {
                this.time = time
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: MemberHistoryNet?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("giftId")
        giftIdAdapter.toJson(writer, value_.giftId)
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("price")
        longAdapter.toJson(writer, value_.price)
        writer.name("status")
        giftIdAdapter.toJson(writer, value_.status)
        writer.name("time")
        longAdapter.toJson(writer, value_.time)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("MemberHistoryNet").append(')') }
}
