/*
 * Holds one album listening record: playlist id and type, album and track, listen time, paid flag,
 * progress, local time and playlist version.
 */
package com.tencent.wehear.module.audio

import com.squareup.moshi.JsonClass
import app.hear.jsontype.AlbumJsonType

@JsonClass(generateAdapter = true)
class AlbumListenInfo(
    val playListId: String = "",
    val playListType: String = AlbumJsonType.typeName,
    val albumId: String,
    var trackId: String,
    var listenTime: Long,
    var isPaid: Boolean,
    var progress: Int,
    var localTime: Long,
    var playlistVersion: Long = 0,
)
