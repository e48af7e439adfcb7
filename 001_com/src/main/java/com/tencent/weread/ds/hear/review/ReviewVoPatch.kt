/*
 * Like ReviewVO but with no review content; likes use a patch type while comments stay whole.
 */
package com.tencent.weread.ds.hear.review

import kotlinx.serialization.Serializable

@Serializable
data class ReviewVoPatch(
    val reviewLike: ReviewLikesPatch,
    val reviewComment: ReviewCommentsContent,
    val isDel: Boolean
)
