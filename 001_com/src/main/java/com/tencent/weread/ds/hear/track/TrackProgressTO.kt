package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

/**
 * 进度信息
 *
 * @param trackId 听书id
 * @param progress 进度
 * @param lastListenTime 最后聆听时间
 * @param hashDeviceId 最后聆听设备
 * @param albumId 所属专辑
 */
@Serializable
data class TrackProgressTO(
    val trackId: String,
    val progress: Long = 0,
    val lastListenTime: Long = 0,
    val hashDeviceId: Int? = null,
    val albumId: String? = null,
    val listenTime: Long = 0,
) {
    /**
     * Copies all six TrackLastProgressTO fields unchanged, by position, so the argument order must
     * track the primary constructor and its defaults never apply.
     */
    constructor(lastProgressTO: TrackLastProgressTO) : this(
        lastProgressTO.trackId,
        lastProgressTO.progress,
        lastProgressTO.lastListenTime,
        lastProgressTO.hashDeviceId,
        lastProgressTO.albumId,
        lastProgressTO.listenTime,
    )
}
