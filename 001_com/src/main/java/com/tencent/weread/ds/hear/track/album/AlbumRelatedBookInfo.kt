/*
 * Serializable book summary whose fields all default to empty strings or zero, so a payload
 * missing those keys still decodes.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class AlbumRelatedBookInfo(
    val author: String = "",
    val cover: String = "",
    val newRating: Long = 0,
    val newRatingCount: Long = 0,
    val title: String = "",
)
