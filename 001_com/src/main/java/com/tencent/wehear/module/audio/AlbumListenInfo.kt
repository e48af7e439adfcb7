package com.tencent.wehear.module.audio

import com.squareup.moshi.JsonClass
import playlist.PlayListTypes

/**
 * playListId, playListType and playlistVersion have defaults. The other six must be present in
 * JSON.
 */
@JsonClass(generateAdapter = true)
class AlbumListenInfo(
    val playListId: String = "",
    val playListType: String = PlayListTypes.AlbumJsonType.typeName,
    val albumId: String,
    var trackId: String,
    var listenTime: Long,
    var isPaid: Boolean,
    var progress: Int,
    var localTime: Long,
    var playlistVersion: Long = 0,
)
