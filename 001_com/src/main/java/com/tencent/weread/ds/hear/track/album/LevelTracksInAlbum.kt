/*
 * Holds one album's track list with its id, its info and extra info as strings, and two string
 * sets.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
internal data class LevelTracksInAlbum(
    val trackList: List<LevelAlbumTrackItem>,
    val users: Set<String>,
    val albumInfoExtra: String,
    val albumInfo: String,
    val albumId: String,
    val paidTracks: Set<String>
)
