/*
 * Reads and writes TrackListenInfo as a JSON object of four integer counters through one shared
 * Moshi Int adapter. fromJson records which keys appeared in a bit mask. If all four are present,
 * it calls the primary constructor directly. Otherwise it calls the synthetic defaults
 * constructor, found by reflection and cached in constructorRef, so missing counters take the
 * class defaults. toJson always writes all four keys in a fixed order.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TrackListenInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrackListenInfo>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("listenCnt", "finishRate", "listenSubCnt", "finishCnt")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
            emptySet(), "listenCnt")

    /**
     * Volatile, so a constructor looked up on one thread is seen by the others. Two threads racing
     * here may each look it up, which only repeats the same reflection.
     */
    @Volatile
    private var constructorRef: Constructor<TrackListenInfo>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(")
            append("TrackListenInfo")
            append(')')
        }

    override fun fromJson(reader: JsonReader): TrackListenInfo {
        var listenCnt: Int = 0
        var finishRate: Int = 0
        var listenSubCnt: Int = 0
        var finishCnt: Int = 0
        // A bit still set marks a property missing from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    listenCnt = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("listenCnt", "listenCnt", reader)
                    // Clearing bit 0 (value 1) marks listenCnt as present; bits 1 to 3 do the same
                    // for the other three keys.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    finishRate = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("finishRate", "finishRate", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    listenSubCnt = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("listenSubCnt", "listenSubCnt", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    finishCnt = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("finishCnt", "finishCnt", reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name: skip it together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -16 is -1 with its low four bits cleared, so it means every key was read. For example,
        // JSON without finishCnt leaves the mask at -1 and ~1 and ~2 and ~4 = -8, which takes the
        // reflective path.
        if (mask0 == -16) {
            return TrackListenInfo(listenCnt, finishRate, listenSubCnt, finishCnt)
        }
        // Some properties are missing: let the defaults constructor fill them in.
        val localConstructor: Constructor<TrackListenInfo> = this.constructorRef
                ?: TrackListenInfo::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The mask goes in as the extra int, so the constructor uses defaults wherever a bit is
        // still set; the final null fills the marker parameter.
        return localConstructor.newInstance(listenCnt, finishRate, listenSubCnt, finishCnt, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: TrackListenInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("listenCnt")
        intAdapter.toJson(writer, value_.listenCnt)
        writer.name("finishRate")
        intAdapter.toJson(writer, value_.finishRate)
        writer.name("listenSubCnt")
        intAdapter.toJson(writer, value_.listenSubCnt)
        writer.name("finishCnt")
        intAdapter.toJson(writer, value_.finishCnt)
        writer.endObject()
    }
}
