/*
 * Serializable bundle of review, likes and comments; every property has a default, so missing
 * fields decode without error.
 */
package com.tencent.weread.ds.hear.review

import kotlinx.serialization.Serializable

@Serializable
data class ReviewTO(
    val reviewId: String? = null,
    val review: ReviewContent = ReviewContent(),
    val reviewLike: ReviewLikesContent = ReviewLikesContent(),
    val reviewComment: ReviewCommentsContent = ReviewCommentsContent()
)
