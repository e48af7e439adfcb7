/*
 * Maps each row of the track-id tags query (id, tags) into the value the given function builds.
 * Tags are decoded through the tags adapter only when they are non-null.
 */
package app.chatdb

import app.db.RowCursor
import app.hear.store.GetTagsByTrackId
import com.tencent.weread.ds.hear.track.TrackTags

public class TrackTagsRowMapper(
    private val mapper: (Long, TrackTags?) -> GetTagsByTrackId,
    private val queries: TrackExtraQueries,
) : Function1<RowCursor, GetTagsByTrackId> {
    override fun invoke(cursor: RowCursor): GetTagsByTrackId = mapper(
        cursor.getLong(0)!!,
        cursor.getString(1)?.let { queries.database.chatMsgAdapter.tagsAdapter.decode(it) })
}
