/*
 * Writes the upload config carried by the given upload part state onto the row of the sketch held
 * inside the room sketch, keyed by that sketch's id.
 */
package app.track

import app.db.adapter.HearDatabase
import app.voip.room.RoomSketch
import com.squareup.sqldelight.TransactionWithoutReturn
import com.tencent.weread.ds.hear.upload.UploadService.UploadPartState

internal class SaveUploadResultTransaction(
    private val database: HearDatabase,
    private val state: UploadPartState,
    private val roomSketch: RoomSketch
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        database.shelfService.updateCosConfig(
            config = state.config,
            id = roomSketch.sketch.id
        )
    }
}
