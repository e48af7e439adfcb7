/*
 * Loads one track as a TrackVO, syncing it first when asked, and wraps that call in a suspend
 * lambda object.
 */
package app.track

import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.track.TrackVO
import app.getLogger2

suspend fun getTrack(trackId: String, sync: Boolean): TrackVO {
    getLogger2().debug(
            "TrackService",
            "getTrack: track=$trackId, sync=$sync"
    )

    if (sync) {
        // When sync is requested, it is awaited before the lookup below.
        TrackService.syncTrack(trackId)
    }

    // A missing track is reported as DataSourceException code 10012 rather than as a null result.
    return TrackService.getTrackVO(trackId)
            ?: throw DataSourceException(10012, "no such track $trackId")
}

/** [getTrack] as the block of a getResult call. */
class TrackGetLambda(private val trackId: String, private val sync: Boolean) : suspend () -> TrackVO {
    override suspend fun invoke(): TrackVO = getTrack(trackId, sync)
}
