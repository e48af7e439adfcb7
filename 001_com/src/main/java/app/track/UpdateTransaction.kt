/*
 * Overwrites both the title and the intro of a sketch row with non-null values. Unlike
 * MergeSketchTransaction, it does no lookup by room and never falls back to stored values.
 */
package app.track

import app.db.adapter.HearDatabase
import com.squareup.sqldelight.TransactionWithoutReturn
import com.squareup.sqldelight.Transacter

internal class UpdateTransaction(
    private val database: Transacter,
    private val db: HearDatabase,
    private val title: String,
    private val intro: String,
    private val id: Long
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        db.shelfService.updateSketchTitle(
            title = title,
            intro = intro,
            id = id
        )
    }
}
