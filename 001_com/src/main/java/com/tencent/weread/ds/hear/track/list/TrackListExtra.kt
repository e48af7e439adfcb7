/*
 * Serializable record of a track list's current track, progress and listen times, converted to and
 * from JSON by kotlinx.serialization.
 */
package com.tencent.weread.ds.hear.track.list

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only trackListId must be present when decoding; other fields fall back to null or zero.
 */
@Serializable
data class TrackListExtra(
    @SerialName("tracklistId")
    val trackListId: String,
    val trackId: String? = null,
    val trackProgress: Long = 0,
    val lastListenTime: Long = 0,
    val hashDeviceId: Int? = null,
    val albumId: String? = null,
    val listenTime: Long = 0,// 听这个清单的时长
)
