package com.tencent.weread.ds.hear.review

import app.jsonmodel.BooleanSerializer as BooleanSerializer2
import kotlinx.serialization.Serializable

/**
 * Both fields lack defaults, so decoding fails if either is absent.
 */
@Serializable
data class ReviewLikeReq(
    val reviewId: String,

    @Serializable(BooleanSerializer2::class)
    val isUnlike: Boolean,
)
