package com.tencent.weread.ds.hear.comment

import kotlinx.serialization.Serializable
import app.jsonmodel.BooleanSerializer as BooleanValueSerializer
import app.jsonmodel.LongSerializer as LongValueSerializer

/**
 * Unlike CommentTO, no field has a default, so every key must be present when decoding, even
 * nullable ones; ids here are Long, read through LongValueSerializer.
 */
@Serializable
internal data class CommentVO(
    @Serializable(with = LongValueSerializer::class)
    val localReviewId: Long?,
    @Serializable(with = LongValueSerializer::class)
    val localToCommentId: Long?,
    @Serializable(with = BooleanValueSerializer::class)
    val isDel: Boolean,
    val content: ContentTextWithImages?,
    val createTime: Long,
    @Serializable(with = LongValueSerializer::class)
    val author: Long,
    val likesCount: Int,
    @Serializable(with = BooleanValueSerializer::class)
    val isLike: Boolean,
    @Serializable(with = LongValueSerializer::class)
    val replyUser: Long?,
    @Serializable(with = BooleanValueSerializer::class)
    val isOwner: Boolean,
)
