/*
 * Transaction body, callable as a function, that writes commentId onto the local comment row rowId
 * and returns Unit.
 */
package app.comment.sync

import app.db.adapter.HearDatabase

class CommentDeleteTx(
    private val db: HearDatabase,
    private val commentId: String,
    private val rowId: Long
) : (Any) -> Any? {

    override fun invoke(receiver: Any): Any? {
        db.userService.updateCommentId(commentId, rowId)
        return Unit
    }
}
