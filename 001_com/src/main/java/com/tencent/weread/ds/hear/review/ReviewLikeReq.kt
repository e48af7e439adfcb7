/*
 * Serializable request naming a review and whether the like is being removed, with the flag
 * encoded through BooleanSerializer.
 */
package com.tencent.weread.ds.hear.review

import app.jsonmodel.BooleanSerializer
import kotlinx.serialization.Serializable

@Serializable
data class ReviewLikeReq(
    val reviewId: String,

    @Serializable(BooleanSerializer::class)
    val isUnlike: Boolean,
)
