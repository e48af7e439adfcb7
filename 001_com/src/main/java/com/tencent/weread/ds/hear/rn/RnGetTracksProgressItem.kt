package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

/**
 * 听单里音频的播放进度，id: trackId
 */
@Serializable
data class RnGetTracksProgressItem(
    val progress: Long = 0,
    val duration: Long = 0,
    val isFinish: Boolean = false
)
