/*
 * Serializable pair of track strings, and decoding needs both keys present.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class LevelAlbumTrackItem (
	val trackInfo : String,
	val trackInfoExtra : String
)
