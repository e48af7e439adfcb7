/*
 * Serializable request body carrying a single album identifier as a string.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

@Serializable
data class AlbumIdReq(
    val albumId: String,
)
