/*
 * Transaction body run once a comment is sent: it links the remote commentId to local row rowId,
 * writes the server copy with the fixed values false, 0 and false plus the review id, text, author
 * and extra data, merges the new comment count into the stored review JSON, and returns the local
 * row's track id.
 */
package app.comment.sync

import app.getLogger2
import app.jsonmodel.AppJson
import app.jsonmodel.mergePatch
import app.jsonmodel.parseJson
import com.tencent.weread.ds.hear.review.ReviewCommentsContent
import com.tencent.weread.ds.hear.review.ReviewPatchForCommentCount
import kotlinx.serialization.json.encodeToJsonElement

class ReviewCommentUpdateTx(
    private val db: app.db.adapter.HearDatabase,
    private val commentId: String,
    private val rowId: Long,
    private val reviewId: String,
    private val text: String,
    private val authorId: String,
    private val extra: String,
    private val commentCount: Int
) : (Any) -> Any? {

    override fun invoke(receiver: Any): Any? {
        db.userService.updateCommentId(commentId, rowId)

        db.networkService.updateComment(
            commentId,
            false,
            0,
            false,
            reviewId,
            text,
            authorId,
            extra
        )

        // 评论数大于 0 时，把评论数补丁合并进 review 内容
        if (commentCount > 0) {
            val id = reviewId
            val commentCountPatch = ReviewPatchForCommentCount(
                ReviewCommentsContent(commentCount)
            )
            // The patch is built from a review patch object that carries only the comment count.
            val patch = AppJson.json.encodeToJsonElement(commentCountPatch)

            val content = db.playbackService
                .selectContentByReviewId(id)
                .executeAsOneOrNull()
            // A review missing from local storage only logs a warning; the link and server copy
            // written above remain, and the track id is still returned.
            if (content != null) {
                val element = content.parseJson().mergePatch(patch)
                val str = element.toString()
                db.playbackService.updateContent(str, id)
            } else {
                getLogger2().warn(
                    "ReviewDomainService",
                    "updateCommentCount: select null content $id $commentCount"
                )
            }
        }

        // Null when rowId has no user info row.
        return db.userService.selectUserInfo(rowId).executeAsOneOrNull()?.track_id
    }
}
