/*
 * Reads and writes ListenTimeBody as a JSON object whose only recognized name is listenTime.
 * fromJson skips other names, keeps the last listenTime if the name repeats, and fails if the
 * value is absent or null; toJson writes that one property.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class ListenTimeBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ListenTimeBody>() {
    private val options = JsonReader.Options.of("listenTime")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "listenTime")

    override fun fromJson(reader: JsonReader): ListenTimeBody {
        var listenTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null fails immediately, since listenTime is a non-null Long.
                    listenTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("listenTime", "listenTime", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked only after endObject, so an input of {} fails with missingProperty
        // rather than unexpectedNull.
        return ListenTimeBody(listenTime = listenTime ?: throw Util.missingProperty("listenTime", "listenTime", reader))
    }

    override fun toJson(writer: JsonWriter, value: ListenTimeBody?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("listenTime")
        longAdapter.toJson(writer, value.listenTime)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ListenTimeBody)"
}
