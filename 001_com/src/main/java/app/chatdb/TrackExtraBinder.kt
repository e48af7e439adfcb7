/*
 * Binds the album id and then the track id, which may be null, for deleteTag's two-value insert.
 */
package app.chatdb

import app.db.ParamBinder

public class TrackExtraBinder(
    private val albumId: String,
    private val trackId: String?,
) : Function1<ParamBinder, Unit> {
    override fun invoke(ps: ParamBinder): Unit {
        ps.bindString(1, albumId)
        ps.bindString(2, trackId)
    }
}
