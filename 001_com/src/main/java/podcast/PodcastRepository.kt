package podcast

import com.tencent.weread.ds.hear.track.TrackVO
import datasource.result.DataSourceResult
import hear.tracklist.TrackListService
import kotlinx.coroutines.flow.MutableSharedFlow

/** Podcasts are track lists: their tracks come from the track list service. */
object PodcastRepository {

    class Updates {
        val flow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    }

    /** Emits whenever a podcast changed. */
    val updates = Updates()

    suspend fun getTrackList(trackListId: String): DataSourceResult<List<TrackVO>> = TrackListService.getTracksBy(trackListId)

    suspend fun syncTrackList(trackListId: String): DataSourceResult<Boolean> {
        val result = TrackListService.syncTrackList(trackListId)
        updates.flow.tryEmit(Unit)
        return result
    }
}
