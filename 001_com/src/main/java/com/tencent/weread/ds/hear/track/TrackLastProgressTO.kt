package com.tencent.weread.ds.hear.track

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 音频播放进度对象
 * @property progress         时间进度
 * @property lastListenTime   记录最后听音频时间
 * @property listenTime       累计播放时间
 * @property version          序列化名为 tracklistVersion
 */
@Serializable
data class TrackLastProgressTO(
    val trackId: String,
    val progress: Long = 0L,
    val lastListenTime: Long = 0L,
    val hashDeviceId: Int? = null,
    val albumId: String? = null,
    val listenTime: Long = 0,
    @SerialName("tracklistVersion")
    val version: Long = 0,
)
