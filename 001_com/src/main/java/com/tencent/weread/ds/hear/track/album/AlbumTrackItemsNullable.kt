/*
 * Serializable holder for an album track list; an absent or null list decodes as null.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class AlbumTrackItemsNullable(val trackList: List<AlbumTrackItem>? = null)
