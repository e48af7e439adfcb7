/*
 * Mutable holder that Moshi reads and writes through a matching adapter; nullable members start
 * null, deviceId empty and synckey zero.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.AlbumExtra

@JsonClass(generateAdapter = true)
class AlbumCloudProgressInfoNet {
    var albumInfo: AlbumNet? = null
    var albumInfoExtra: AlbumExtra? = null
    var deviceId: String = ""
    var paidTracks: List<String>? = null
    var synckey: Long = 0
    var trackInfo: TrackNet? = null
}
