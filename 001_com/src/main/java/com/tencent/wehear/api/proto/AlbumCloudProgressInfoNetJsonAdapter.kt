/*
 * Reads and writes AlbumCloudProgressInfoNet as JSON through Moshi. fromJson walks the object's
 * keys once and matches each to an index in options. It decodes each value with the nested adapter
 * for that field's type and records that the key appeared. Only after endObject does it build a
 * new instance and copy in the keys that appeared, so absent keys keep the class defaults. toJson
 * writes the six keys back in a fixed order through the same nested adapters.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.wehear.core.storage.entity.AlbumExtra

class AlbumCloudProgressInfoNetJsonAdapter(moshi: Moshi) :
    JsonAdapter<AlbumCloudProgressInfoNet>() {
    /**
     * Each name's position is the index selectName returns, so the when branches in fromJson rely
     * on this order; reordering the names means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("albumInfo", "albumInfoExtra",
                                         "deviceId", "paidTracks", "synckey", "trackInfo")

    private val nullableAlbumNetAdapter: JsonAdapter<AlbumNet?> =
        moshi.adapter(AlbumNet::class.java, emptySet(),
                      "albumInfo")

    private val nullableAlbumExtraAdapter: JsonAdapter<AlbumExtra?> =
        moshi.adapter(AlbumExtra::class.java, emptySet(),
                       "albumInfoExtra")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "deviceId")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                      emptySet(), "paidTracks")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "synckey")

    private val nullableTrackNetAdapter: JsonAdapter<TrackNet?> =
        moshi.adapter(TrackNet::class.java, emptySet(), "trackInfo")

    override fun toString(): String = "GeneratedJsonAdapter(${"AlbumCloudProgressInfoNet"})"

    override fun fromJson(reader: JsonReader): AlbumCloudProgressInfoNet {
        reader.beginObject()
        var albumInfo: AlbumNet? = null
        var albumInfoExtra: AlbumExtra? = null
        var deviceId: String? = null
        var paidTracks: List<String>? = null
        var synckey: Long? = null
        var trackInfo: TrackNet? = null
        var albumInfoSet = false
        var albumInfoExtraSet = false
        var deviceIdSet = false
        var paidTracksSet = false
        var synckeySet = false
        var trackInfoSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gives -1 for a key not in options; skipping both the name and its
                    // whole value, nested objects included, keeps the reader aligned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If a key repeats, each occurrence is decoded and the last one wins, because
                    // the branch simply reassigns its local.
                    albumInfo = nullableAlbumNetAdapter.nullSafe().fromJson(reader)
                    albumInfoSet = true
                }
                1 -> {
                    albumInfoExtra = nullableAlbumExtraAdapter.nullSafe().fromJson(reader)
                    albumInfoExtraSet = true
                }
                2 -> {
                    deviceId = stringAdapter.nullSafe().fromJson(reader)
                    deviceIdSet = true
                }
                3 -> {
                    paidTracks = nullableListOfStringAdapter.nullSafe().fromJson(reader)
                    paidTracksSet = true
                }
                4 -> {
                    synckey = longAdapter.nullSafe().fromJson(reader)
                    synckeySet = true
                }
                5 -> {
                    trackInfo = nullableTrackNetAdapter.nullSafe().fromJson(reader)
                    trackInfoSet = true
                }
            }
        }
        reader.endObject()
        return AlbumCloudProgressInfoNet().apply {
            // The flags stop an absent key from overwriting the instance's initializer; for the
            // nullable members the result is null either way.
            if (albumInfoSet) {
                this.albumInfo = albumInfo
            }
            if (albumInfoExtraSet) {
                this.albumInfoExtra = albumInfoExtra
            }
            // deviceId and synckey are non-null on the class, so a JSON null, which nullSafe
            // decodes to null, is dropped here: {"synckey":null} leaves synckey at 0, and a null
            // deviceId leaves it empty.
            if (deviceIdSet && deviceId != null) {
                this.deviceId = deviceId
            }
            if (paidTracksSet) {
                this.paidTracks = paidTracks
            }
            if (synckeySet && synckey != null) {
                this.synckey = synckey
            }
            if (trackInfoSet) {
                this.trackInfo = trackInfo
            }
        }
    }

    /**
     * Only a non-null value is accepted; callers holding a possibly null value must use nullSafe()
     * or get the exception below.
     */
    override fun toJson(writer: JsonWriter, value: AlbumCloudProgressInfoNet?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // All six keys are always written, even when a nullable member is null; that null is
        // handed to the nested adapter as is.
        writer.name("albumInfo")
        nullableAlbumNetAdapter.toJson(writer, value.albumInfo)
        writer.name("albumInfoExtra")
        nullableAlbumExtraAdapter.toJson(writer, value.albumInfoExtra)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("paidTracks")
        nullableListOfStringAdapter.toJson(writer, value.paidTracks)
        writer.name("synckey")
        longAdapter.toJson(writer, value.synckey)
        writer.name("trackInfo")
        nullableTrackNetAdapter.toJson(writer, value.trackInfo)
        writer.endObject()
    }
}
