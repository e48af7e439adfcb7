/*
 * Serializable wrapper whose single field holds an album identifier string.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class AlbumId(
    val albumId: String,
)
