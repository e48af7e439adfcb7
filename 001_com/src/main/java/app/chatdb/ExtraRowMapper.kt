/*
 * Maps a row read by position (id, album id, track id, sketch id, tags) into a TrackExtra. The !!
 * calls make id and album id required. Tags text is decoded through the tags adapter only when it
 * is non-null.
 */
package app.chatdb

import app.db.RowCursor
import app.hear.store.TrackExtra
import com.tencent.weread.ds.hear.track.TrackTags

public class ExtraRowMapper(
    private val mapper: (Long, String, String?, Long?, TrackTags?) -> TrackExtra,
    private val queries: TrackExtraQueries,
) : Function1<RowCursor, TrackExtra> {
    override fun invoke(cursor: RowCursor): TrackExtra = mapper(
        cursor.getLong(0)!!,
        cursor.getString(1)!!,
        cursor.getString(2),
        cursor.getLong(3),
        cursor.getString(4)?.let { queries.database.chatMsgAdapter.tagsAdapter.decode(it) })
}
