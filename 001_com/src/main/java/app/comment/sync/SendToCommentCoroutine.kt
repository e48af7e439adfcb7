/*
 * Runs one transaction that binds localId at index 3 and the replied-to review at index 2 of
 * executeStatements. It then climbs the replyComment links and binds each parent comment id at
 * index 2. The optional callback gets true on commit and false on rollback.
 */
package app.comment.sync

import app.db.adapter.HearDatabase
import app.hear.store.LocalComment
import app.hear.store.SelectReplyCommentId
import com.squareup.sqldelight.Transacter

class SendToCommentCoroutine(
    private val db: Transacter,
    private val callback: ((Boolean) -> Unit)?,
    private val localId: Long,
    private val comment: LocalComment,
) {
    fun run() {
        db.transaction {
            callback?.let { cb ->
                afterCommit { cb(true) }
                afterRollback { cb(false) }
            }

            val database = db as HearDatabase

            database.executeStatements.bindLong(
                index = 3,
                value_ = localId
            )

            // This binding happens only when the comment replies to a review.
            comment.replyReview?.let { replyReview ->
                database.executeStatements.bindLong(
                    index = 2,
                    value_ = replyReview
                )
            }

            // Walk up the reply chain, marking every parent comment
            var reo = comment.replyComment
            // The loop stops when a comment has no replyCommentId or no row is found. For example,
            // a chain 5 → 3 → none binds 5, then 3, then ends.
            while (reo != null) {
                database.executeStatements.bindLong(
                    index = 2,
                    value_ = reo
                )
                val result = database.commentQueries.selectReplyCommentId(
                    localId = reo
                ).executeAsOneOrNull() as SelectReplyCommentId?
                reo = result?.replyCommentId
            }
        }
    }
}
