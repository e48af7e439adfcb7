/*
 * Serializable comment state values: optional local review and target comment ids, a deletion
 * flag, a like count and the reader's like state.
 */
package com.tencent.weread.ds.hear.comment

import kotlinx.serialization.Serializable

@Serializable
data class CommentVOPatch(
    val localReviewId: Long?,
    val localToCommentId: Long?,
    val isDel: Boolean,
    val likesCount: Int,
    val isLike: Boolean,
)
