/*
 * Resets a sketch from send state 2 to 0. It returns isPositive of the changed-row count, so a
 * sketch in any other state gives the non-changed result.
 */
package app.track

import app.db.adapter.HearDatabase
import app.db.adapter.isPositive
import com.squareup.sqldelight.TransactionWithReturn

internal class QueryStatusZeroTransaction(
    private val database: HearDatabase,
    private val id: Long
) : (TransactionWithReturn<Any>) -> Any {

    override fun invoke(p1: TransactionWithReturn<Any>): Any {
        database.shelfService.updateSendStateById(
            state = 0,
            sketch_id = id,
            send_state = 2
        )
        return database.shelfService.changes().isPositive()
    }
}
