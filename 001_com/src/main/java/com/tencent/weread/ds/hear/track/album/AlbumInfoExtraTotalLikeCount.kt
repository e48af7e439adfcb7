/*
 * Serializable total like count that decodes as zero when the field is absent.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class AlbumInfoExtraTotalLikeCount(
    val totalLikeCnt: Int = 0
)
