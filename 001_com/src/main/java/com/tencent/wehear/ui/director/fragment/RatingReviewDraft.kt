/*
 * Serializable review draft; chkIdx defaults to -1 when omitted.
 */
package com.tencent.wehear.ui.director.fragment

import kotlinx.serialization.Serializable

@Serializable
data class RatingReviewDraft(
    val content: String,
    val chkIdx: Int = -1
)
