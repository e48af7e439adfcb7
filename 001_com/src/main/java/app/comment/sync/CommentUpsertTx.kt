/*
 * Transaction body that stores a remote comment: it first links commentId to local row rowId when
 * one is given, then writes the server copy with a possibly adjusted like count and the raw extra
 * JSON, and finally returns the local id that holds commentId.
 */
package app.comment.sync

import app.db.adapter.HearDatabase
import app.getLogger2
import app.util.adjustForLike
import com.tencent.weread.ds.hear.comment.CommentTO
import kotlinx.serialization.json.JsonObject

/**
 * 评论 upsert 事务
 */
internal class CommentUpsertTx(
    private val db: HearDatabase,
    private val rowId: Long?,
    private val comment: CommentTO,
    private val commentId: String,
    private val extraJson: JsonObject
) : (Any) -> Any? {

    override fun invoke(receiver: Any): Any? {
        rowId?.let { parent ->
            db.userService.updateCommentId(commentId, parent)
        }

        // Only the liked case runs adjustForLike; the debug line logs both the stored count and
        // the server's count.
        val cnt0 = comment.likesCount
        // 已点赞时对计数做修正
        val cnt = if (comment.isLike) (cnt0.adjustForLike()) else cnt0

        getLogger2().debug("CommentDomainService",
            "upsert: comment=$commentId, like=${comment.isLike}, cnt=$cnt, act=${comment.likesCount}"
        )

        db.networkService.insertComment(
            comment.isLike,
            cnt,
            comment.isDel,
            extraJson.toString(),
            comment.reviewId,
            comment.parentCommentId,
            comment.toCommentId,
            commentId
        )

        // executeAsOne throws when no row holds commentId, e.g. when rowId was null and no earlier
        // link for this id exists.
        return db.userService.selectIdByCommentId(commentId).executeAsOne()
    }
}
