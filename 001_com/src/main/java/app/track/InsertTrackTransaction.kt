/*
 * Moves a local sketch from send state 1 to 8, then stores the server's track id from the response
 * on the same row, using the sketch id as uuid.
 */
package app.track

import app.db.adapter.HearDatabase
import app.db.adapter.isPositive
import com.squareup.sqldelight.TransactionWithoutReturn
import com.tencent.weread.ds.hear.track.TrackAddResp

internal class InsertTrackTransaction(
    private val database: HearDatabase,
    private val id: Long,
    private val resp: TrackAddResp
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        database.shelfService.updateSendStateById(
            state = 8,
            sketch_id = id,
            send_state = 1
        )
        database.shelfService.changes().isPositive()
        database.shelfService.updateTrackId(
            track_id = resp.trackId,
            uuid = id
        )
    }
}
