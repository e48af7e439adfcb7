/*
 * Requires reviewId and content; toCommentId and parentCommentId may be omitted and then decode as
 * null.
 */
package com.tencent.weread.ds.hear.comment

import kotlinx.serialization.Serializable

@Serializable
data class CommentSendReq(
    val reviewId: String,
    val content: ContentTextWithImages,
    val toCommentId: String? = null,
    val parentCommentId: String? = null
)
