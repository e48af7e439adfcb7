/*
 * Deletes sketch rows by their string track id, unlike ClearSketchTransaction, which deletes by
 * numeric row id.
 */
package app.track

import app.db.adapter.HearDatabase
import com.squareup.sqldelight.TransactionWithoutReturn

internal class DeleteByKeyTransaction(
    private val database: HearDatabase,
    private val id: String
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        database.shelfService.deleteSketch(trackId = id)
    }
}
