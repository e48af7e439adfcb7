package com.tencent.weread.ds.hear.comment

import kotlinx.serialization.Serializable

/**
 * 提交评论的响应
 *
 */
@Serializable
internal data class CommentSendResp(
    val commentId: String,
    val commentsCount: Int,
)
