/*
 * Converts RTLogConfig to and from JSON with Moshi. Reading collects the three values into
 * nullable holders, skips unknown keys and then requires every holder to be filled before it calls
 * the constructor. Writing always emits all three properties. Two delegate adapters are fetched
 * once at construction and reused.
 */
package com.tencent.wehear.core.rentavex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * @property isEnabled
 * @property batchingSize
 * @property batchingInterval
 */
class RTLogConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RTLogConfig>() {
    /**
     * The case numbers in fromJson depend on this order: 0 is isEnabled, 1 is batchingSize and 2
     * is batchingInterval.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isEnabled", "batchingSize", "batchingInterval")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!, emptySet(),
        "isEnabled"
    )

    /**
     * Shared by batchingSize and batchingInterval; the trailing name only labels the lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(),
        "batchingSize"
    )

    override fun toString(): String = "GeneratedJsonAdapter(RTLogConfig)"

    /**
     * All three properties are required, and two kinds of input fail differently. A key that is
     * present with JSON null fails at once with unexpectedNull, while an absent key fails after
     * the object is read with missingProperty. For example, {"isEnabled":true,"batchingSize":20}
     * throws for batchingInterval.
     */
    override fun fromJson(reader: JsonReader): RTLogConfig {
        reader.beginObject()
        var isEnabled: Boolean? = null
        var batchingSize: Int? = null
        var batchingInterval: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    isEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isEnabled", "isEnabled", reader)
                }
                1 -> {
                    batchingSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("batchingSize", "batchingSize", reader)
                }
                2 -> {
                    batchingInterval = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("batchingInterval", "batchingInterval", reader)
                }
                -1 -> {
                    // Extra keys are skipped along with their values, so newer server fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The elvis throws run in argument order, so the first missing property reported is
        // isEnabled, then batchingSize, then batchingInterval.
        val result = RTLogConfig(  isEnabled ?: throw Util.missingProperty("isEnabled", "isEnabled", reader),
            batchingSize ?: throw Util.missingProperty("batchingSize", "batchingSize", reader),
            batchingInterval ?: throw Util.missingProperty("batchingInterval", "batchingInterval", reader))

        return result
    }

    /**
     * A null config is rejected; wrap the adapter with nullSafe() to write null.
     */
    override fun toJson(writer: JsonWriter, value: RTLogConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isEnabled")
        booleanAdapter.toJson(writer, value.isEnabled)
        writer.name("batchingSize")
        intAdapter.toJson(writer, value.batchingSize)
        writer.name("batchingInterval")
        intAdapter.toJson(writer, value.batchingInterval)
        writer.endObject()
    }
}
