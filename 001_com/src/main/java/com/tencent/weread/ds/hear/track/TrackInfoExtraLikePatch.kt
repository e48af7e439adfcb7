package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

/**
 * @param likeCount 点赞数
 */
@Serializable
data class TrackInfoExtraLikePatch(
    val likeCount: Int,
    val isLike: Boolean,
)
