/*
 * Loads the track list for the controller's album, either through TrackListService or from the
 * repository, chosen by fromCache.
 */
package tracklist

import app.cache.album.getTrackListVO
import com.tencent.wehear.business.trackList.viewModel.TrackListControllerInTrackList
import hear.tracklist.TrackListService
import hear.tracklist.TrackListVO

private suspend fun TrackListControllerInTrackList.getTrackListVOContinuation(
    fromCache: Boolean
): TrackListVO? {
    // With fromCache set, a failed service result yields null rather than an error; otherwise the
    // repository's value is returned unchanged.
    return if (fromCache) {
        val trackListResult =
            TrackListService.getTrackListWith(albumId, true)
        if (trackListResult.success) {
            trackListResult.data
        } else {
            null
        }
    } else {
        repository.getTrackListVO(albumId)
    }
}
