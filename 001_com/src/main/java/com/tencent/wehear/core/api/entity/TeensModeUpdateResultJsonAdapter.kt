/*
 * Reads and writes TeensModeUpdateResult as one flat JSON object that holds its own succ and
 * tennErr plus the inherited synckey. Every key is optional: the object is built with its
 * defaults, each key that is read overwrites one field, and writing emits all three. Unlike in
 * BooleanResult, succ here goes through the int adapter rather than a byte adapter.
 */
package com.tencent.wehear.core.api.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TeensModeUpdateResultJsonAdapter(moshi: Moshi) : JsonAdapter<TeensModeUpdateResult>() {
    /**
     * Indices 0, 1 and 2 of these names match the when branches below, so reordering the names
     * would swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("succ",
        "tennErr", "synckey")

    /**
     * One int adapter serves both succ and tennErr.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "succ")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "synckey")

    override fun toString(): String = "GeneratedJsonAdapter(TeensModeUpdateResult)"

    override fun fromJson(reader: JsonReader): TeensModeUpdateResult {
        var succ: Int? = null
        var tennErr: Int? = null
        var synckey: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A null value throws for any of the three keys; unknown keys are skipped.
                0 -> succ = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("succ",
                    "succ", reader)
                1 -> tennErr = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tennErr",
                    "tennErr", reader)
                2 -> synckey = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("synckey",
                    "synckey", reader)
            }
        }
        reader.endObject()
        val result = TeensModeUpdateResult()
        if (succ != null) {
            result.succ = succ
        }
        if (tennErr != null) {
            result.tennErr = tennErr
        }
        // The inherited synckey is set the same way and stays 0 when its key is absent.
        if (synckey != null) {
            result.synckey = synckey
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: TeensModeUpdateResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("succ")
        intAdapter.toJson(writer, value_.succ)
        writer.name("tennErr")
        intAdapter.toJson(writer, value_.tennErr)
        writer.name("synckey")
        longAdapter.toJson(writer, value_.synckey)
        writer.endObject()
    }
}
