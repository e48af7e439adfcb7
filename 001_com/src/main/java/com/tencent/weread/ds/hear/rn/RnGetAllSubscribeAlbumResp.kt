/*
 * Serializable response holding the full list of album items under albums.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

@Serializable
data class RnGetAllSubscribeAlbumResp(
    val albums: List<RnAlbumItem>
)
