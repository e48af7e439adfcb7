/*
 * Deletes one tag row and returns the remaining tag count for a global id, as the body of
 * sqldelight's transactionWithResult.
 */
package app.track

import app.db.adapter.HearDatabase
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.TransactionWithReturn
import kotlin.jvm.internal.Lambda

internal class TrackTagUpsert : Lambda<Long>, (TransactionWithReturn<Long>) -> Long {
    val database: Transacter
    val trackId: String
    val globalId: String
    constructor(
        database: Transacter,
        trackId: String,
        globalId: String,
    ) : super(1) {
        this.database = database
        this.trackId = trackId
        this.globalId = globalId
    }

    override fun invoke(transaction: TransactionWithReturn<Long>): Long {
        val hearDbService = (this.database as HearDatabase).accountService
        // The delete and the count share the transaction, so the count sees the row already
        // removed.
        hearDbService.deleteTag(this.trackId, this.globalId)
        return hearDbService.countTagsByTrack(this.globalId).executeAsOne()
    }
}
