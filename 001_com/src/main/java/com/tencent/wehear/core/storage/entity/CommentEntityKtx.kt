package com.tencent.wehear.core.storage.entity

/** Whether the current user praised (liked) this comment. */
val CommentEntity.isPraised: Boolean get() = isLiked

/** When the comment was added, in ms. */
val CommentEntity.createTime: Long get() = clientAddTime

/** The comment's id, as lists key their items. */
val CommentEntity.id: String get() = commentId

val CommentEntity.trackId: String get() = refTrackId

/** The author's vid. */
val CommentEntity.userVid: Long get() = vid

/**
 * A comment's key before the server gives it an id: one comment of a type per user on a track of
 * an album.
 */
fun CommentEntity.Companion.key(albumId: String, trackId: String, userVid: Long, type: CommentType): String =
    "${albumId}_${trackId}_${userVid}_${type.value}"
