/*
 * Request body naming one review, by its string id, for deletion.
 */
package com.tencent.weread.ds.hear.review

import kotlinx.serialization.Serializable

@Serializable
data class ReviewDeleteReq(
    val reviewId: String
)
