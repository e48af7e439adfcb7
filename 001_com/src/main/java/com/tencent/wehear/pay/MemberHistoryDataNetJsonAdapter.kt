/*
 * Converts MemberHistoryDataNet to and from JSON with Moshi. fromJson reads each recognized key
 * into a local through a per-field delegate adapter and skips unknown keys. It then copies only
 * the keys that appeared onto a freshly constructed object, so missing keys keep the class
 * defaults. toJson always writes all three keys in a fixed order, including a null history.
 */
package com.tencent.wehear.pay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MemberHistoryDataNetJsonAdapter(moshi: Moshi):
        JsonAdapter<MemberHistoryDataNet>() {
    /**
     * The key order sets the indices that selectName returns: history is 0, synckey 1 and total 2,
     * and -1 means an unrecognized key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("history",
            "synckey", "total")

    private val historyAdapter: JsonAdapter<MutableList<MemberHistoryNet>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            MemberHistoryNet::class.java), emptySet(), "history")

    private val synckeyAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "synckey")

    private val totalAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "total")

    override fun fromJson(reader: JsonReader): MemberHistoryDataNet {
        var history: MutableList<MemberHistoryNet>? = null
        var synckey: Long? = null
        var total: Int? = null
        // Tracks whether the history key appeared, because a null local cannot tell an explicit
        // JSON null from an absent key.
        var historySet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    history = historyAdapter.fromJson(reader)
                    historySet = true
                }
                // An explicit null for synckey or total is rejected because both fields are
                // primitive; an absent key is allowed and keeps the default.
                1 -> synckey = synckeyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("synckey", "synckey", reader)
                2 -> total = totalAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("total", "total", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: the input {"total":3} yields history null, synckey 0 and total 3.
        return MemberHistoryDataNet().apply {
            if (historySet) {
                this.history = history
            }
            if (synckey != null) {
                this.synckey = synckey
            }
            if (total != null) {
                this.total = total
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: MemberHistoryDataNet?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("history")
        historyAdapter.toJson(writer, value_.history)
        writer.name("synckey")
        synckeyAdapter.toJson(writer, value_.synckey)
        writer.name("total")
        totalAdapter.toJson(writer, value_.total)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("MemberHistoryDataNet").append(')') }
}
