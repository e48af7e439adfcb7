/*
 * Removes a room's single sketch and returns it, so the caller gets the row it deleted. A room
 * with no sketch returns null and deletes nothing.
 */
package app.track

import app.db.adapter.HearDatabase
import app.hear.store.TrackSketch
import com.squareup.sqldelight.TransactionWithReturn

internal class TakeSketchTransaction(
    private val database: HearDatabase,
    private val roomId: String
) : (TransactionWithReturn<TrackSketch?>) -> TrackSketch? {
    override fun invoke(p1: TransactionWithReturn<TrackSketch?>): TrackSketch? {
        val sketch = database.shelfService.selectSketchesByRoom(room_id = roomId)
            .executeAsOneOrNull()
        if (sketch == null) return null
        database.shelfService.deleteSketchById(id = sketch.id)
        return sketch
    }
}
