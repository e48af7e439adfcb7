package com.tencent.weread.ds.hear.review

import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.album.AlbumTO
import kotlinx.serialization.Serializable

/**
 * 听碎片相关参数
 */
@Serializable
data class ReviewExtraData(
    val albumInfo: AlbumTO? = null,
    val trackInfo: TrackTO? = null,
    val trackPosInfo: TrackPosInfo? = null,
    val isOwner: Boolean = false
)
