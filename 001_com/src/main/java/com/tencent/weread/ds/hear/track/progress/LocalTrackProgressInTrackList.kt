/*
 * Serializable pair of progress and listen time, both required when decoding.
 */
package com.tencent.weread.ds.hear.track.progress

import kotlinx.serialization.Serializable

@Serializable
data class LocalTrackProgressInTrackList(
    val progress: Long,
    val listenTime: Long,
)
