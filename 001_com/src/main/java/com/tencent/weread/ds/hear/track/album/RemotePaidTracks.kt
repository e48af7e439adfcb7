package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

/**
 * 拉取付费听书作品Id
 */
@Serializable
data class RemotePaidTracks(
    val paidTracks: Set<String>? = null,
)
