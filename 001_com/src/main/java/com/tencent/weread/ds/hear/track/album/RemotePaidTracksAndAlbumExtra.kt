package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * 拉取专辑主播的一些额外信息
 */
@Serializable
data class RemotePaidTracksAndAlbumExtra(
    val albumInfoExtra: JsonObject? = null,
    val paidTracks: Set<String>? = null, // 一次性返回整个专辑中所有付费作品的 Id
)
