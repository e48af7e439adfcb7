package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable as Serializable2

/**
 * @param likeCount 点赞数
 */
@Serializable2
data class TrackInfoExtraLikePatch(
    val likeCount: Int,
    val isLike: Boolean,
)
