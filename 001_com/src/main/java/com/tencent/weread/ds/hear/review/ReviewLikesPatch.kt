/*
 * Serializable like count and liked flag with no defaults, so decoding needs both keys, unlike
 * ReviewLikesContent.
 */
package com.tencent.weread.ds.hear.review

import app.jsonmodel.BooleanSerializer
import kotlinx.serialization.Serializable

@Serializable
data class ReviewLikesPatch(
    val likesCount: Int,

    @Serializable(BooleanSerializer::class)
    val isLike: Boolean,
)
