/*
 * Same nullable like count and like flag as the like-only form, plus a nullable review count.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackInfoExtraForLikeAndReviewCount(
    val likeCount: Int? = null,
    val isLike: Boolean? = null,
    val reviewCount: Int? = null,
)
