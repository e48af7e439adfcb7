/*
 * Transaction body that sets the bool flag of the row with this id, then returns the id of the row
 * matching type and remoteId; database must be a HearDatabase.
 */
package app.sync.update

import app.db.adapter.HearDatabase
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.TransactionWithReturn

class UpdateWithResultTransaction(
    private val database: Transacter,
    private val flag: Boolean,
    private val id: Long,
    val type: Int,
    val remoteId: String
) : (TransactionWithReturn<Long>) -> Long {
    override fun invoke(transaction: TransactionWithReturn<Long>): Long {
        val db = database as HearDatabase
        db.sendStateQueries.updateBoolFlag(id, flag)
        return db.sendStateQueries.selectIdByRemoteId(type, remoteId).executeAsOne()
    }
}
