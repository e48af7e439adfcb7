package com.tencent.weread.ds.hear.track

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 喜欢或不喜欢音频
 * @param trackId 音频id
 * @param isLike 是否喜欢
 * @param msBegin 记录操作时刻的时间戳，毫秒为单位
 */
@Serializable
data class TrackLikeReq(
    val trackId: String,   // 音频id
    val isLike: Boolean,   // 是否喜欢
    @SerialName("ms_begin")
    val msBegin: Long, // 记录操作时刻的时间戳，毫秒为单位
)
