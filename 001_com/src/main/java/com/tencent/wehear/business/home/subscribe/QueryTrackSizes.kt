/*
 * Loads the tracks of each selected playlist, adds up the downloaded sizes of the albums those
 * tracks belong to, and writes the results into shared Compose state. trackSizes receives every
 * loaded track, totalSize the summed album bytes, and downloadedSize the free bytes on the data
 * partition minus that sum. Playlists are handled in order, each one waiting on
 * loadTracksWithCache, so the total grows as the loop moves on.
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.wehear.business.home.subscribe.DownloadManageLayout.Helpers.loadTracksWithCache
import android.os.Environment
import android.os.StatFs
import androidx.compose.runtime.MutableState
import com.tencent.wehear.module.offline.PlaylistBasicInfo
import com.tencent.weread.ds.hear.track.TrackVO
import kotlinx.coroutines.CoroutineScope
import app.central.AppLoggers

internal class QueryTrackSizes(
    private val totalSize: MutableState<Long>,
    private val playlistInfos: List<PlaylistBasicInfo>,
    private val trackSizes: MutableState<List<TrackVO>>,
    private val downloadedSize: MutableState<Long>,
    private val layout: DownloadManageLayout,
    private val downloadedSizes: MutableState<Map<String, Long>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        try {
            // The total is reset before summing so that repeated runs do not pile up. If loading
            // throws partway through, the outer catch leaves this partial total in place and keeps
            // the previous trackSizes.
            totalSize.value = 0
            val tempList = mutableListOf<TrackVO>()
            val countedAlbumIds = mutableSetOf<String>()
            playlistInfos.forEach {
                val playlistId = it.playListId
                val playlistType = it.playlistType
                val tracks =
                    layout.loadTracksWithCache(
                        playlistType,
                        playlistId
                    )
                // countedAlbumIds.add returns false for an album already seen, so each album is
                // counted once. Two tracks of album A with a 500-byte entry add 500, not 1000, and
                // albums missing from downloadedSizes add nothing.
                tracks?.map { track ->
                    if (downloadedSizes.value.containsKey(track.info.albumId) &&
                        countedAlbumIds.add(track.info.albumId)
                    ) {
                        totalSize.value += downloadedSizes.value[track.info.albumId] ?: 0L
                    }
                }
                if (!tracks.isNullOrEmpty()) {
                    tempList.addAll(tracks)
                }
            }
            trackSizes.value = tempList

            try {
                // Available bytes on the data partition minus the size of the selected tracks
                val stat =
                    StatFs(Environment.getDataDirectory().path)
                downloadedSize.value =
                    stat.availableBlocksLong * stat.blockSizeLong - totalSize.value
            } catch (e: Throwable) {
                AppLoggers.defaultLogger.e(layout.TAG, "get memory error: ${e}")
                downloadedSize.value = 0
            }
        } catch (e: Throwable) {
            AppLoggers.defaultLogger.w(
                layout.TAG,
                "something wrong when query tracklist by playlist id, e:" + e.stackTraceToString()
            )
        }
    }
}
