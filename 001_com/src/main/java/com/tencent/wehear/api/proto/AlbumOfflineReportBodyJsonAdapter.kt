/*
 * Reads and writes AlbumOfflineReportBody through its constructor, so all three properties are
 * required. fromJson collects type, timestamp and data into locals and rejects an explicit JSON
 * null for any of them as soon as it is read. Once the object closes, it rejects any key that
 * never appeared. toJson writes the three properties in that same order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class AlbumOfflineReportBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AlbumOfflineReportBody>() {
    /**
     * Positions 0, 1 and 2 match the when branches in fromJson. Any other key gives -1 and is
     * skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "timestamp", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "timestamp")

    private val albumIdBodyAdapter: JsonAdapter<AlbumIdBody> = moshi.adapter(
        AlbumIdBody::class.java,
        emptySet(), "data")

    override fun fromJson(reader: JsonReader): AlbumOfflineReportBody {
        var type: Int? = null
        var timestamp: String? = null
        var data_: AlbumIdBody? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = intAdapter.fromJson(reader)
                    if (type == null) {
                        throw unexpectedNull("type", "type", reader)
                    }
                }
                
                1 -> {
                    timestamp = stringAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw unexpectedNull("timestamp", "timestamp", reader)
                    }
                }
                
                2 -> {
                    data_ = albumIdBodyAdapter.fromJson(reader)
                    if (data_ == null) {
                        // The error names the property data_ and the JSON key data.
                        throw unexpectedNull("data_", "data", reader)
                    }
                }
                
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                
            }
        }
        reader.endObject()
        // Example: {"type":1,"timestamp":"t"} reaches here with data_ still null. missingProperty
        // then throws a JsonDataException for data, and no body is built.
        return AlbumOfflineReportBody(
            type = type ?: throw missingProperty("type", "type", reader),
            timestamp = timestamp ?: throw missingProperty("timestamp", "timestamp", reader),
            data = data_ ?: throw missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AlbumOfflineReportBody?) {
        // Callers that need null output must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        
        writer.name("timestamp")
        stringAdapter.toJson(writer, value.timestamp)
        
        writer.name("data")
        albumIdBodyAdapter.toJson(writer, value.data)
        
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("AlbumOfflineReportBody")
                .append(')')
        }
}
