/*
 * Module-internal serializable payload holding just a required, non-null lastListenTime.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
internal data class AlbumExtraLastListenTimePatch(
    val lastListenTime: Long,
)
