/*
 * Pairs a row id with its decoded tags as a GetTagsByTrackId, one call per row from
 * TrackTagsRowMapper.
 */
package app.chatdb

import app.hear.store.GetTagsByTrackId
import com.tencent.weread.ds.hear.track.TrackTags

public object TrackTagsFactory : Function2<Long, TrackTags?, GetTagsByTrackId> {
    override fun invoke(id: Long, tags: TrackTags?): GetTagsByTrackId = GetTagsByTrackId(id, tags)
}
