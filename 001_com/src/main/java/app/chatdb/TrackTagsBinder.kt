/*
 * Binds the encoded tags and the track id for insertTag's UPDATE. With a null track id the
 * statement uses IS, so null matches rows without a track.
 */
package app.chatdb

import app.db.ParamBinder
import com.tencent.weread.ds.hear.track.TrackTags

public class TrackTagsBinder(
    private val tags: TrackTags?,
    private val trackId: String?,
    private val queries: TrackExtraQueries,
) : Function1<ParamBinder, Unit> {
    override fun invoke(ps: ParamBinder): Unit {
        ps.bindString(1, tags?.let { queries.database.chatMsgAdapter.tagsAdapter.encode(it) })
        ps.bindString(2, trackId)
    }
}
