/*
 * Posts a PlaylistTrackRequest to the event bus for a clicked track, using the fragment's source
 * and album ids and the track's album and track ids. The track must be a TrackVO, or the cast
 * throws.
 */
package app.album2

import app.bus.EventBus
import app.di2.PlaylistTrackRequest
import app.track.TrackInfo
import com.tencent.wehear.business.album.BaseTrackListFragment
import com.tencent.weread.ds.hear.track.TrackVO

internal class TrackClickReportJob(
    private val fragment: BaseTrackListFragment,
    private val track: TrackInfo
) {

    operator fun invoke() {
        EventBus.post(
            PlaylistTrackRequest(
                fragment.sourceId,
                fragment.albumId,
                (track as TrackVO).info.albumId,
                track.trackId,
                1
            )
        )
    }
}
