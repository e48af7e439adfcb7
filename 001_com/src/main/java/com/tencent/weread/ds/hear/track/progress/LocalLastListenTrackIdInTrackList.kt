/*
 * Serializable pair of track id and listen time, both required when decoding.
 */
package com.tencent.weread.ds.hear.track.progress

import kotlinx.serialization.Serializable

@Serializable
data class LocalLastListenTrackIdInTrackList(
    val trackId: String,
    val listenTime: Long,
)
