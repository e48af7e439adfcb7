/*
 * Serializable holder of per-comment flags; isOwner decodes as false when missing.
 */
package com.tencent.weread.ds.hear.comment

import kotlinx.serialization.Serializable

@Serializable
data class CommentExtraData(
    val isOwner: Boolean = false // 是否是自己的评论
)
