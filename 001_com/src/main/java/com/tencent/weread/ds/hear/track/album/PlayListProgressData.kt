/*
 * Serializable playback progress whose fields all have defaults, so absent keys decode to 0L or
 * null.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
internal data class PlayListProgressData(
    val lastListenTime: Long = 0L,
    val trackId: String? = null,
    val trackProgress: Long? = null,
    val hashDeviceId: Int? = null
)
