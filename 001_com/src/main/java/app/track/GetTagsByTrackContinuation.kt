/*
 * Checks the ids, then returns a track's tag state by delegating to
 * TrackTagService.innerGetTagsByTrack.
 */
package app.track

import app.logger2
import com.tencent.weread.ds.error.DataSourceException

internal suspend fun getTagsByTrack(
    albumId: String,
    trackId: String,
): TrackTagState = run {
        logger2.debug("TrackTagService", "getTagsByTrack: album=$albumId, track=$trackId")
        // An empty id fails with code 10002 before any lookup runs.
        if (albumId.isEmpty() || trackId.isEmpty()) {
            throw DataSourceException(10002, "albumId or trackId cannot be empty")
        }
        TrackTagService.innerGetTagsByTrack(albumId, trackId)
    }
