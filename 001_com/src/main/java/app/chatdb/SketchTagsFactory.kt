/*
 * Pairs a row id with its decoded tags as a GetTagsBySketchId. SketchTagsRowMapper calls it once
 * per row.
 */
package app.chatdb

import app.hear.store.GetTagsBySketchId
import com.tencent.weread.ds.hear.track.TrackTags

public object SketchTagsFactory : Function2<Long, TrackTags?, GetTagsBySketchId> {
    override fun invoke(id: Long, tags: TrackTags?): GetTagsBySketchId = GetTagsBySketchId(id, tags)
}
