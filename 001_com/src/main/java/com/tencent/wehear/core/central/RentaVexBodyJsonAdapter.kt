/*
 * Converts RentaVexBody to and from a JSON object whose keys vid, logs and serviceId are all
 * required. fromJson collects each key into a nullable local and skips unknown keys. It builds the
 * body only after the object ends, so a missing key throws missingProperty and an explicit null
 * throws unexpectedNull. toJson writes the keys back in the same order through the shared Int
 * adapter and a collection adapter.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.wehear.core.rentavex.LogData
import jsonfields.JsonFieldWriter
import com.squareup.moshi.internal.Util
import java.util.Objects

class RentaVexBodyJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RentaVexBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("vid", "logs", "serviceId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "vid")

    /**
     * MutableCollection::class.java is java.util.Collection, so this adapter handles
     * Collection<LogData>.
     */
    private val logsAdapter: JsonAdapter<Collection<LogData>> = moshi.adapter(Types.newParameterizedType(MutableCollection::class.java, LogData::class.java), emptySet(), "logs")

    override fun fromJson(reader: JsonReader): RentaVexBody? {
        var vid: Int? = null
        var logs: Collection<LogData>? = null
        var serviceId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> vid = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("vid", "vid", reader)
                1 -> logs = logsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("logs", "logs", reader)
                2 -> serviceId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("serviceId", "serviceId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With {"vid": 1, "logs": []} the loop ends normally, and the missingProperty for
        // serviceId is thrown here.
        return RentaVexBody(
            vid ?: throw Util.missingProperty("vid", "vid", reader),
            logs ?: throw Util.missingProperty("logs", "logs", reader),
            serviceId ?: throw Util.missingProperty("serviceId", "serviceId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RentaVexBody?) {
        Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("vid")
        JsonFieldWriter.writeThenName(value!!.vid, intAdapter, writer, "logs")
        logsAdapter.toJson(writer, value.logs)
        writer.name("serviceId")
        // No endObject follows in this method, so the object can only be closed by this call.
        JsonFieldWriter.writeAndEndObject(value.serviceId, intAdapter, writer)
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RentaVexBody)"
    }

}
