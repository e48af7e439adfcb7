/*
 * Runs one transaction that moves a local comment from send state 3 to 2 through
 * applyCommentUpdate and stores the Boolean result in the shared expanded ref. The optional
 * callback receives true after commit and false after rollback.
 */
package app.comment.sync

import app.db.adapter.HearDatabase
import com.squareup.sqldelight.Transacter
import kotlin.jvm.internal.Ref

class ResendCommentCoroutine(
    private val db: Transacter,
    private val callback: ((Boolean) -> Unit)?,
    private val expanded: Ref.BooleanRef,
    private val localId: Long,
) {
    fun run() {
        db.transaction {
            callback?.let { cb ->
                afterCommit { cb(true) }
                afterRollback { cb(false) }
            }

            val database = db as HearDatabase
            val result = CommentTransactions.applyCommentUpdate(
                db = database,
                localId = localId,
                oldState = 3,
                newState = 2
            )
            // The ref is written only if the body runs to this point.
            expanded.element = result
        }
    }
}
