/*
 * Runs one transaction that binds the local review's id at index 2 of executeStatements. It
 * reports commit as true and rollback as false to the optional callback.
 */
package app.comment.sync

import app.db.adapter.HearDatabase
import app.hear.store.LocalReview
import com.squareup.sqldelight.Transacter

class SendToReviewCoroutine(
    private val db: Transacter,
    private val callback: ((Boolean) -> Unit)?,
    private val localReview: LocalReview,
) {
    fun run() {
        db.transaction {
            callback?.let { cb ->
                afterCommit { cb(true) }
                afterRollback { cb(false) }
            }

            (db as HearDatabase).executeStatements.bindLong(
                index = 2,
                value_ = localReview.id
            )
        }
    }
}
