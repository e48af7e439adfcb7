/*
 * Moves a sketch back from send state 8 to 2. It returns isPositive of the changed-row count,
 * which reflects whether the row was in state 8.
 */
package app.track

import app.db.adapter.HearDatabase
import app.db.adapter.isPositive
import com.squareup.sqldelight.TransactionWithReturn

internal class QueryStatusTransaction(
    private val database: HearDatabase,
    private val id: Long
) : (TransactionWithReturn<Any>) -> Any {
    override fun invoke(p1: TransactionWithReturn<Any>): Any {
        database.shelfService.updateSendStateById(
            state = 2,
            sketch_id = id,
            send_state = 8
        )
        return database.shelfService.changes().isPositive()
    }
}
