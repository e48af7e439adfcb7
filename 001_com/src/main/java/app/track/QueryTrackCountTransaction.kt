/*
 * Moves one sketch from send state 3 to 1. It returns isPositive of the changed-row count, which
 * tells whether the sketch was still in state 3.
 */
package app.track

import app.db.adapter.HearDatabase
import app.db.adapter.isPositive
import com.squareup.sqldelight.TransactionWithReturn

internal class QueryTrackCountTransaction(
    private val database: HearDatabase,
    private val id: Long
) : (TransactionWithReturn<Any>) -> Any {
    override fun invoke(p1: TransactionWithReturn<Any>): Any {
        database.shelfService.updateSendStateById(
            state = 1,
            sketch_id = id,
            send_state = 3
        )
        return database.shelfService.changes().isPositive()
    }
}
