/*
 * Binds the album id to parameter 1 and the sketch id, which may be null, to parameter 2 of
 * updateTagTrack's insert.
 */
package app.chatdb

import app.db.ParamBinder

public class SketchExtraBinder(
    private val albumId: String,
    private val sketchId: Long?,
) : Function1<ParamBinder, Unit> {
    override fun invoke(ps: ParamBinder): Unit {
        ps.bindString(1, albumId)
        ps.bindLong(2, sketchId)
    }
}
