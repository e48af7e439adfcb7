/*
 * Serializable color entry pairing a key string with a hex string, both defaulting to empty.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class AlbumCoverBoxInfoColorItem(
    val key: String = "",
    val hex: String = "",
)
