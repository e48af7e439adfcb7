package com.tencent.wehear.core.storage.entity

/**
 * One comment on a track, as the comment API returns it: where in the track it sits (posBegin,
 * msBegin, progress), the comment it answers (refCommentId, empty for none), and whether the
 * current user liked it.
 */
data class CommentEntity(
    val commentId: String,
    val refTrackId: String,
    val type: CommentType,
    val refCommentId: String,
    val posBegin: Long,
    val msBegin: Long,
    val progress: Int,
    val content: String,
    val likeCount: Long,
    val vid: Long,
    val clientAddTime: Long,
    val isLiked: Boolean,
    /** The album of the track, known when the comment was fetched for it. */
    val albumId: String = "",
) {
    companion object
}
