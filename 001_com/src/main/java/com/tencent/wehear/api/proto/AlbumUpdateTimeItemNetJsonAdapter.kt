/*
 * Reads and writes AlbumUpdateTimeItemNet. fromJson creates the object with its no-argument
 * constructor, then sets only the keys that were present. albumid may be null or absent.
 * updateTime may be absent but not null.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.unexpectedNull

class AlbumUpdateTimeItemNetJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AlbumUpdateTimeItemNet>() {
    private val options: JsonReader.Options = JsonReader.Options.of("albumid", "updateTime")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "albumid")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(), "updateTime")

    override fun fromJson(reader: JsonReader): AlbumUpdateTimeItemNet {
        var albumid: String? = null
        // Separates an explicit "albumid": null from a missing key. Only the explicit case assigns
        // albumid on the result.
        var albumidSet = false
        var updateTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    albumid = nullableStringAdapter.fromJson(reader)
                    albumidSet = true
                }
                
                // A JSON null for updateTime is rejected, but a missing key is not. For example,
                // {"albumid":"a"} yields updateTime 0 from the class default.
                1 -> {
                    updateTime = longAdapter.fromJson(reader)
                    if (updateTime == null) {
                        throw unexpectedNull("updateTime", "updateTime", reader)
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
        val kotlinResult = AlbumUpdateTimeItemNet()
        if (albumidSet) {
            kotlinResult.albumid = albumid
        }
        
        if (updateTime != null) {
            kotlinResult.updateTime = updateTime
        }
        
        return kotlinResult
    }

    override fun toJson(writer: JsonWriter, value: AlbumUpdateTimeItemNet?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("albumid")
        // A null albumid is written as JSON null. If the writer's serializeNulls setting is off,
        // the name is dropped as well.
        nullableStringAdapter.toJson(writer, value.albumid)
        
        writer.name("updateTime")
        longAdapter.toJson(writer, value.updateTime)
        
        writer.endObject()
    }

    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("AlbumUpdateTimeItemNet")
                .append(')')
        }
}
