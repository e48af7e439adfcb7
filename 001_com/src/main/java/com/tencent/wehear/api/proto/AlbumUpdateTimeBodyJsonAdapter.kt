/*
 * Reads and writes AlbumUpdateTimeBody as the one-key object {"albums": [...]}, decoding the array
 * with a List<String> adapter obtained from Moshi. fromJson rejects both a null value and a
 * missing key with a JsonDataException, and it skips unknown keys.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class AlbumUpdateTimeBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AlbumUpdateTimeBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("albums")

    /**
     * Built from java.util.List of String, which is the Java type behind both Kotlin's MutableList
     * and List. So this one adapter serves the read-only List<String> property.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, String::class.java),
        emptySet(), "albums")

    override fun fromJson(reader: JsonReader): AlbumUpdateTimeBody {
        var albums: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    albums = listOfStringAdapter.fromJson(reader)
                    if (albums == null) {
                        throw unexpectedNull("albums", "albums", reader)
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
        // An empty array is accepted and gives an empty list. Only an absent key ends here in
        // missingProperty.
        return AlbumUpdateTimeBody(
            albums = albums ?: throw missingProperty("albums", "albums", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AlbumUpdateTimeBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("albums")
        listOfStringAdapter.toJson(writer, value.albums)
        
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("AlbumUpdateTimeBody")
                .append(')')
        }
}
