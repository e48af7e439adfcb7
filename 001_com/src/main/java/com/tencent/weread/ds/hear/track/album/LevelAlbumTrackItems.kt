/*
 * Wraps a serializable track list that decodes as empty when absent.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class LevelAlbumTrackItems (
	val trackList : List<LevelAlbumTrackItem> = emptyList()
)
