/*
 * Wraps a serializable list of AlbumTrackItem; a missing trackList decodes as an empty list.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class AlbumTrackItems (
    val trackList: List<AlbumTrackItem> = emptyList()
)
