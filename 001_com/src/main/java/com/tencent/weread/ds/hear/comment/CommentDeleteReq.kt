/*
 * Holds a commentId and an optional parentCommentId, which decodes as null when absent.
 */
package com.tencent.weread.ds.hear.comment

import kotlinx.serialization.Serializable

@Serializable
data class CommentDeleteReq(
    val commentId: String,
    val parentCommentId: String? = null
)
