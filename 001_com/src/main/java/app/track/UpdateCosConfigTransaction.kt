/*
 * Writes the given upload config unchanged onto the sketch row with this id, unlike
 * ReplaceCosConfigTransaction, which keeps only its content type and duration.
 */
package app.track

import app.db.adapter.HearDatabase
import com.squareup.sqldelight.TransactionWithoutReturn
import com.tencent.weread.ds.hear.track.TrackSketchCosConfig

internal class UpdateCosConfigTransaction(
    private val database: HearDatabase,
    private val config: TrackSketchCosConfig,
    private val id: Long
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        database.shelfService.updateCosConfig(
            config = config,
            id = id
        )
    }
}
