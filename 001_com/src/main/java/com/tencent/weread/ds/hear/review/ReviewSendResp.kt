/*
 * Serializable reply with id and time; a missing banInClub decodes as 0, and a missing clubId as
 * null.
 */
package com.tencent.weread.ds.hear.review

import kotlinx.serialization.Serializable

@Serializable
data class ReviewSendResp(
    val reviewId: String,
    val createTime: Long,
    val banInClub: Int = 0,
    val clubId: String? = null,
)
