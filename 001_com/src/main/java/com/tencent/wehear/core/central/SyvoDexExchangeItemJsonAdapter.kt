/*
 * Converts SyvoDexExchangeItem to and from a five-key JSON object, all of whose fields are
 * non-null. fromJson reads each known key through a boolean, long or string adapter and throws on
 * any explicit JSON null. It then sets only the fields whose keys appeared, so absent keys keep
 * the class defaults. toJson writes the first key name itself, then chains JsonFieldWriter calls
 * that each take a value plus the next key name, and writes msg and the final key name directly.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jsonfields.JsonFieldWriter
import com.squareup.moshi.internal.Util
import java.util.Objects

/**
 * Generated json adapter for [SyvoDexExchangeItem]
 */
class SyvoDexExchangeItemJsonAdapter(moshi: Moshi) : JsonAdapter<SyvoDexExchangeItem>() {

    /**
     * selectName returns 0 for alreadyHas up to 4 for needSeconds, and the when branches below
     * rely on this order.
     */
    private val options = JsonReader.Options.of("alreadyHas", "exchangeSeconds", "itemIdx", "msg", "needSeconds")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "alreadyHas")

    /**
     * Shared by exchangeSeconds, itemIdx and needSeconds.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "exchangeSeconds")

    /**
     * Typed non-null, yet fromJson still checks its result for null before use.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")

    override fun fromJson(reader: JsonReader): SyvoDexExchangeItem {
        reader.beginObject()

        // All locals start null. Since an explicit null throws, a null after the loop can only
        // mean the key was missing.
        var alreadyHas: Boolean? = null

        var exchangeSeconds: Long? = null

        var itemIdx: Long? = null

        var msg: String? = null

        var needSeconds: Long? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    alreadyHas = booleanAdapter.fromJson(reader)
                    if (alreadyHas == null) {
                        // Util.unexpectedNull builds an exception that names the property, the
                        // JSON key and the reader's path.
                        throw Util.unexpectedNull(
                            "alreadyHas",
                            "alreadyHas",
                            reader,
                        )
                    }
                }

                1 -> {
                    exchangeSeconds = longAdapter.fromJson(reader)
                    if (exchangeSeconds == null) {
                        throw Util.unexpectedNull(
                            "exchangeSeconds",
                            "exchangeSeconds",
                            reader,
                        )
                    }
                }

                2 -> {
                    itemIdx = longAdapter.fromJson(reader)
                    if (itemIdx == null) {
                        throw Util.unexpectedNull(
                            "itemIdx",
                            "itemIdx",
                            reader,
                        )
                    }
                }

                3 -> {
                    msg = stringAdapter.fromJson(reader)
                    if (msg == null) {
                        throw Util.unexpectedNull(
                            "msg",
                            "msg",
                            reader,
                        )
                    }
                }

                4 -> {
                    needSeconds = longAdapter.fromJson(reader)
                    if (needSeconds == null) {
                        throw Util.unexpectedNull(
                            "needSeconds",
                            "needSeconds",
                            reader,
                        )
                    }
                }
            }
        }
        reader.endObject()

        // Absent keys keep the defaults. For example, {"itemIdx":3,"msg":"ok"} yields alreadyHas
        // false, exchangeSeconds 0, itemIdx 3, msg "ok" and needSeconds 0.
        return SyvoDexExchangeItem().apply {
            if (alreadyHas != null) {
                this.alreadyHas = alreadyHas
            }
            if (exchangeSeconds != null) {
                this.exchangeSeconds = exchangeSeconds
            }
            if (itemIdx != null) {
                this.itemIdx = itemIdx
            }
            if (msg != null) {
                this.msg = msg
            }
            if (needSeconds != null) {
                this.needSeconds = needSeconds
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: SyvoDexExchangeItem?) {
        // A null value throws NullPointerException, so nullable values need nullSafe().
        Objects.requireNonNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        val value = value_!!
        writer.beginObject()
        writer.name("alreadyHas")
        // Each call gets the value for the key just named and the name of the key after it, so the
        // keys are passed in the sequence alreadyHas, exchangeSeconds, itemIdx, msg.
        JsonFieldWriter.writeThenName(value.alreadyHas, booleanAdapter, writer, "exchangeSeconds")
        JsonFieldWriter.writeThenName(value.exchangeSeconds, longAdapter, writer, "itemIdx")
        JsonFieldWriter.writeThenName(value.itemIdx, longAdapter, writer, "msg")
        // msg is written with the string adapter directly, and then needSeconds is named here.
        stringAdapter.toJson(writer, value.msg)
        writer.name("needSeconds")
        // No endObject follows in this method; needSeconds is the last value handed over.
        JsonFieldWriter.writeAndEndObject(value.needSeconds, longAdapter, writer)
    }

    override fun toString(): String = "GeneratedJsonAdapter(SyvoDexExchangeItem)"
}
