/*
 * Deletes one sketch row by its numeric id through shelfService. The transaction argument is not
 * read.
 */
package app.track

import app.db.adapter.HearDatabase
import com.squareup.sqldelight.TransactionWithoutReturn

internal class ClearSketchTransaction(
    private val database: HearDatabase,
    private val id: Long
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        database.shelfService.deleteSketchById(id = id)
    }
}
