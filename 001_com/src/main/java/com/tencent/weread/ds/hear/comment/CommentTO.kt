package com.tencent.weread.ds.hear.comment

import kotlinx.serialization.Serializable
import app.jsonmodel.BooleanSerializer

/**
 * 提交评论的数据
 *
 */
@Serializable
internal data class CommentTO(
    val reviewId: String,
    val parentCommentId: String? = null,
    val toCommentId: String? = null,
    @Serializable(with = BooleanSerializer::class)
    val isDel: Boolean = false,
    val content: ContentTextWithImages? = null,
    val likesCount: Int = 0,
    @Serializable(with = BooleanSerializer::class)
    val isLike: Boolean = false,
)
