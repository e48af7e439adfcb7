/*
 * Mutable holder of a comment's target; describe() labels it as a reply, review or track comment,
 * or returns an empty string when none applies.
 */
package app.comment.editor

class CommentParams {
    var position: Long = -1L

    var targetType: Int = 1
    var sourceId: Long = 0L
    var sourceName: String = ""

    var replyToId: String = ""
    var reviewId: String = ""

    var trackTag: String = ""
    var trackId: String = ""
    var trackOffset: Long = -1L

    var timestamp: Long = 0L

    fun hasReplyTarget(): Boolean {
        return replyToId.isNotEmpty()
    }

    // targetType 3: comment on a track
    fun isTrackComment(): Boolean {
        // Type 3 alone is not enough: an empty trackId makes this false.
        return targetType == 3 && trackId.isNotEmpty()
    }

    fun describe() : String {
        // Checks run in priority order, so with replyToId "a" and reviewId "b" set, only
        // "replyToComment: a" is returned.
        return if (hasReplyTarget()) {
            "replyToComment: $replyToId"
        } else if (reviewId.isNotEmpty()) {
            "commentToReview: $reviewId"
        } else if (isTrackComment()) {
            "commentToTrack: $trackId-$trackOffset-$trackTag"
        } else {
            ""
        }
    }
}
