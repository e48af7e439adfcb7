/*
 * Binds the album id, track id and encoded tags, in that order, to insertTag's three INSERT
 * placeholders. A null track id or null tags is passed through as null.
 */
package app.chatdb

import app.db.ParamBinder
import com.tencent.weread.ds.hear.track.TrackTags

public class TrackInsertBinder(
    private val albumId: String,
    private val trackId: String?,
    private val tags: TrackTags?,
    private val queries: TrackExtraQueries,
) : Function1<ParamBinder, Unit> {
    override fun invoke(ps: ParamBinder): Unit {
        ps.bindString(1, albumId)
        ps.bindString(2, trackId)
        ps.bindString(3, tags?.let { queries.database.chatMsgAdapter.tagsAdapter.encode(it) })
    }
}
