/*
 * Moves one sketch from send state 1 to 3. It returns isPositive of the changed-row count, which
 * depends on whether the sketch was still in state 1.
 */
package app.track

import app.db.adapter.HearDatabase
import app.db.adapter.isPositive
import com.squareup.sqldelight.TransactionWithReturn

internal class QueryByStateTransaction(
    private val database: HearDatabase,
    private val id: Long
) : (TransactionWithReturn<Any>) -> Any {
    override fun invoke(p1: TransactionWithReturn<Any>): Any {
        database.shelfService.updateSendStateById(
            state = 3,
            sketch_id = id,
            send_state = 1
        )
        return database.shelfService.changes().isPositive()
    }
}
