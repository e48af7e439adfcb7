/*
 * Serializable like state of a review: its like count and whether it is liked.
 */
package com.tencent.weread.ds.hear.review

import app.jsonmodel.BooleanSerializer
import kotlinx.serialization.Serializable

/**
 * Both fields have defaults, so kotlinx decoding fills a missing likesCount with 0 and a missing
 * isLike with false.
 */
@Serializable
data class ReviewLikesContent(
    val likesCount: Int = 0,

    @Serializable(BooleanSerializer::class)
    val isLike: Boolean = false,
)
