package com.tencent.weread.ds.hear.comment

import kotlinx.serialization.Serializable
import app.jsonmodel.BooleanSerializer
import app.jsonmodel.LongSerializer

/**
 * Unlike CommentTO, no field has a default, so every key must be present when decoding, even
 * nullable ones; ids here are Long, read through LongSerializer.
 */
@Serializable
internal data class CommentVO(
    @Serializable(with = LongSerializer::class)
    val localReviewId: Long?,
    @Serializable(with = LongSerializer::class)
    val localToCommentId: Long?,
    @Serializable(with = BooleanSerializer::class)
    val isDel: Boolean,
    val content: ContentTextWithImages?,
    val createTime: Long,
    @Serializable(with = LongSerializer::class)
    val author: Long,
    val likesCount: Int,
    @Serializable(with = BooleanSerializer::class)
    val isLike: Boolean,
    @Serializable(with = LongSerializer::class)
    val replyUser: Long?,
    @Serializable(with = BooleanSerializer::class)
    val isOwner: Boolean,
)
