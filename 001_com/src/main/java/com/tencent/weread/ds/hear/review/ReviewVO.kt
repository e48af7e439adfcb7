/*
 * Serializable bundle of one review's content, likes, comments and deletion flag, serialized as
 * one object.
 */
package com.tencent.weread.ds.hear.review

import kotlinx.serialization.Serializable

@Serializable
data class ReviewVO(
    val review: ReviewContentVO,
    val reviewLike: ReviewLikesContent,
    val reviewComment: ReviewCommentsContent,
    val isDel: Boolean
)
