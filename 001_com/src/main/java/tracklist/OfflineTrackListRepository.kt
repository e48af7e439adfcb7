package tracklist

import app.cache.getAppScope
import app.storage.dao.TrackOfflineInfoDao
import com.tencent.wehear.business.home.subscribe.DownloadManageLayout
import com.tencent.wehear.core.storage.entity.OfflineStatus
import hear.tracklist.TrackListService
import hear.tracklist.TrackListVO

/** What the download page shows of one downloaded playlist, read from the local store only. */
object OfflineTrackListRepository {

    /** The stored track list of the playlist, or null when none is stored (an album, for one). */
    suspend fun getTrackList(playlistId: String): TrackListVO? =
        TrackListService.getTrackListWith(playlistId, false).data

    /** The playlist's offline tracks: all of them, the finished ones and those still queued. */
    fun getOfflineCounts(playlistId: String): DownloadManageLayout.PlaylistOfflineCounts {
        val counts = getAppScope().get<TrackOfflineInfoDao>().findAlbumOfflineStatusCounts(playlistId)
        val finished = counts.filter { it.status == OfflineStatus.Finished }.sumOf { it.count }
        val queued = counts.filter { it.status == OfflineStatus.Queued }.sumOf { it.count }
        return DownloadManageLayout.PlaylistOfflineCounts(finished + queued, finished, queued)
    }
}
