package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

/**
 * 喜欢或不喜欢音频的返回结果
 * @property totalLikeCount 音频被喜欢的总数
 */
@Serializable
data class TrackLikeResp(
    val totalLikeCount : Int,   // 音频被喜欢的总数
)
