/*
 * Binds encoded tags, or null, and the row id for updateTagsById. The order matches its two
 * placeholders: tags first, id second.
 */
package app.chatdb

import app.db.ParamBinder
import com.tencent.weread.ds.hear.track.TrackTags

public class TagsByIdBinder(
    private val tags: TrackTags?,
    private val id: Long,
    private val queries: TrackExtraQueries,
) : Function1<ParamBinder, Unit> {
    override fun invoke(ps: ParamBinder): Unit {
        ps.bindString(1, tags?.let { queries.database.chatMsgAdapter.tagsAdapter.encode(it) })
        ps.bindLong(2, id)
    }
}
