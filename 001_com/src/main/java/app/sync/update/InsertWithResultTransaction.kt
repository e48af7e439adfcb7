/*
 * Transaction body that inserts a send-state row with the given flag, type and remote id, then
 * returns its id looked up by type and remote id.
 */
package app.sync.update

import app.db.adapter.HearDatabase
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.TransactionWithReturn

class InsertWithResultTransaction(
    private val database: Transacter,
    private val flag: Boolean,
    val type: Int,
    val remoteId: String
) : (TransactionWithReturn<Long>) -> Long {
    override fun invoke(transaction: TransactionWithReturn<Long>): Long {
        val db = database as HearDatabase
        db.sendStateQueries.insertSendState(flag, null, type, remoteId)
        return db.sendStateQueries.selectIdByRemoteId(type, remoteId).executeAsOne()
    }
}
