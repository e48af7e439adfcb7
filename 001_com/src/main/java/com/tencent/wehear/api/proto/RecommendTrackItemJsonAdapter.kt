/*
 * Reads and writes RecommendTrackItem as a JSON object with the keys albumId and trackInfo, each
 * through a nullable Moshi adapter. Unknown keys are skipped, and a new item receives only the
 * keys that appeared.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecommendTrackItemJsonAdapter(moshi: Moshi) : JsonAdapter<RecommendTrackItem>() {
    private val options = JsonReader.Options.of("albumId",
            "trackInfo")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
            "albumId")

    /**
     * trackInfo goes to whatever adapter Moshi supplies for TrackNet, so parsing of the nested
     * track, and any error in it, happens there.
     */
    private val nullableTrackNetAdapter = moshi.adapter<TrackNet?>(TrackNet::class.java,
            emptySet(), "trackInfo")

    override fun toString(): String = "GeneratedJsonAdapter(RecommendTrackItem)"

    /**
     * A key present with null still sets its flag, so {"albumId":null} assigns null. Since both
     * properties default to null, a missing key and a null key give the same object.
     */
    override fun fromJson(reader: JsonReader): RecommendTrackItem {
        var albumId: String? = null
        var trackInfo: TrackNet? = null
        var wrappedAlbumId = false
        var wrappedTrackInfo = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    albumId = nullableStringAdapter.fromJson(reader)
                    wrappedAlbumId = true
                }
                1 -> {
                    trackInfo = nullableTrackNetAdapter.fromJson(reader)
                    wrappedTrackInfo = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RecommendTrackItem().apply {
            if (wrappedAlbumId) { this.albumId = albumId }
            if (wrappedTrackInfo) { this.trackInfo = trackInfo }
        }
    }

    /**
     * Both keys are always emitted, albumId first. A null item throws unless this adapter is
     * wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RecommendTrackItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("albumId")
        nullableStringAdapter.toJson(writer, value.albumId)

        writer.name("trackInfo")
        nullableTrackNetAdapter.toJson(writer, value.trackInfo)
        writer.endObject()
    }
}
