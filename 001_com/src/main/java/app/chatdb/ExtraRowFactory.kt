/*
 * Builds a TrackExtra from five column values in the order ExtraRowMapper reads them.
 * selectTrackTags passes it to that mapper as the build function.
 */
package app.chatdb

import app.hear.store.TrackExtra
import com.tencent.weread.ds.hear.track.TrackTags

public object ExtraRowFactory : Function5<Long, String, String?, Long?, TrackTags?, TrackExtra> {
    override fun invoke(
        id: Long,
        albumId: String,
        trackId: String?,
        sketchId: Long?,
        tags: TrackTags?,
    ): TrackExtra = TrackExtra(id, albumId, trackId, sketchId, tags)
}
