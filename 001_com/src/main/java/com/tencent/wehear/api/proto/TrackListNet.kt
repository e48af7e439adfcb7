/*
 * Mutable container for album data, extra album data, paid-track strings, sub-albums, track items,
 * user objects and a sync key. Every field defaults to null, or to 0 for the key.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.AlbumExtra
import com.tencent.wehear.core.storage.entity.generateId
import kotlinx.serialization.json.JsonObject

@JsonClass(generateAdapter = true)
class TrackListNet {
    var albumInfo: AlbumNet? = null
    var albumInfoExtra: AlbumExtra? = null
    var paidTracks: List<String>? = null
    var subAlbums: List<AlbumNet>? = null
    var synckey: Long = 0
    var trackList: List<TrackListItemNet>? = null
    var users: List<JsonObject>? = null

    companion object {
        /**
         * Passes generateId the class's simple name "TrackListNet" and the album id as decimal
         * text, so an album id of 42 is sent as "42".
         */
        fun getSyncKeyId(albumId: Long):Long {
            return generateId(
                TrackListNet::class.java.simpleName,
                albumId.toString()
            )
        }
    }
}
