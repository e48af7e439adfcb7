package com.tencent.weread.ds.hear.comment

import kotlinx.serialization.Serializable
import app.jsonmodel.BooleanSerializer

/**
 * isUnlike has no default, so decoding fails without it; only it uses BooleanSerializer.
 */
@Serializable
data class CommentLikeReq(
    val commentId: String,
    val parentCommentId: String? = null,
    // 使用自定义的布尔序列化器
    @Serializable(with = BooleanSerializer::class)
    val isUnlike: Boolean
)
