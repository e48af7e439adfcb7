package com.tencent.wehear.business.community.fragment

import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getStringSafe

/**
 * What a React page asks to write, read from its "ShowInputLayout" data: a reply to the comment
 * [commentId] (local id), a comment on the review [reviewId] (local id), or else a new review.
 * [replyCommentId] is the vid of the user answered to.
 */
class InputEvent(
    private val reviewType: Int,
    private val reviewId: String,
    private val commentId: String,
    private val replyVid: Long,
    val albumId: String,
    val trackId: String
) {
    fun isComment(): Boolean = commentId.isNotEmpty()

    fun isReview(): Boolean = !isComment() && reviewId.isNotEmpty()

    fun reviewType(): Int = reviewType

    fun reviewId(): String = reviewId

    fun commentId(): String = commentId

    fun replyCommentId(): Long = replyVid

    /** The draft key of the editor this event opens. */
    fun replyId(): String = when {
        isComment() -> "comment_$commentId"
        isReview() -> "review_$reviewId"
        else -> "track_$albumId-$trackId"
    }

    override fun toString(): String =
        "InputEvent(type=$reviewType, review=$reviewId, comment=$commentId, replyVid=$replyVid, album=$albumId, track=$trackId)"

    companion object {
        /** Missing ids read as empty, a missing vid as 0. */
        fun from(data: ReadableMap): InputEvent = InputEvent(
            data.getIntSafe("reviewType"),
            data.getStringSafe("toReviewId") ?: "",
            data.getStringSafe("toCommentId") ?: "",
            data.getIntSafe("replyVid").toLong(),
            data.getStringSafe("albumId") ?: "",
            data.getStringSafe("trackId") ?: ""
        )
    }
}
