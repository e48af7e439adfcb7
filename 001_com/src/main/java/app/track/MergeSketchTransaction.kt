/*
 * Finds the single sketch for a room and overwrites its title and intro. Wherever an argument is
 * null, the stored value is kept.
 */
package app.track

import app.db.adapter.HearDatabase
import app.hear.store.TrackSketch
import com.squareup.sqldelight.TransactionWithReturn

internal class MergeSketchTransaction(
    private val database: HearDatabase,
    private val id: String,
    private val title: String?,
    private val intro: String?
) : (TransactionWithReturn<TrackSketch?>) -> TrackSketch? {
    override fun invoke(p1: TransactionWithReturn<TrackSketch?>): TrackSketch? {
        val sketch = database.shelfService.selectSketchesByRoom(room_id = id)
            .executeAsOneOrNull() ?: return null
        database.shelfService.updateSketchTitle(
            title = title ?: sketch.title,
            intro = intro ?: sketch.intro,
            id = sketch.id
        )
        // This row was read before the update, so it still carries the old title and intro.
        return sketch
    }
}
