/*
 * Serializable wrapper that carries a review's comment data under the reviewComment key, which is
 * required when decoding.
 */
package com.tencent.weread.ds.hear.review

import kotlinx.serialization.Serializable

@Serializable
data class ReviewPatchForCommentCount(
    val reviewComment: ReviewCommentsContent
)
