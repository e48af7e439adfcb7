/*
 * Serializable album record with a track list, Long users, albumInfo, albumInfoExtra and albumId;
 * having no defaults, every field must be present when decoding.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class LocalTracksInAlbum(val trackList: List<AlbumTrackItem>, val users: List<Long>, val albumInfoExtra: Long, val albumInfo: Long, val albumId: String)
