/*
 * Holds two Long values per track entry, serialized under their property names.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class AlbumTrackItem(
    val trackInfo: Long,
    val trackInfoExtra: Long
)
