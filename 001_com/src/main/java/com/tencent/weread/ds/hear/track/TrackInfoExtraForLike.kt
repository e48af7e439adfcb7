/*
 * Serializable like count and like flag, both nullable and null when missing from input.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackInfoExtraForLike(
    val likeCount: Int? = null,
    val isLike: Boolean? = null,
)
