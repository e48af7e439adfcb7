package com.tencent.wehear.business.home.subscribe

import com.tencent.wehear.business.home.subscribe.DownloadManageLayout.Helpers.loadTracksWithCache
import androidx.compose.runtime.MutableState
import app.central.AppLoggers
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO

/**
 * Recomputes totalSizeBytes as the sum of the known sizes in trackSizesByTrackId for every track
 * of the playlist. It uses the playlistId argument rather than the item's own id.
 */
internal suspend fun PlaylistTrackSizeCollector(
    totalSizeBytes: MutableState<Long>,
    layout: DownloadManageLayout,
    item: Pair<PlaylistOfflineInfo, AlbumVO>,
    playlistId: String,
    trackSizesByTrackId: MutableState<Map<String, Long>>,
) {
    try {
        // Reset first, so a null track list leaves 0 and a throwable leaves only the partial sum.
        totalSizeBytes.value = 0L
        val list = layout.loadTracksWithCache(item.first.playlistType, playlistId)
        list?.forEach { track ->
            if (trackSizesByTrackId.value.containsKey(track.trackId)) {
                // Track ids without a known size add nothing, and a repeated track id is added
                // once for each time it appears.
                totalSizeBytes.value += trackSizesByTrackId.value[track.trackId] ?: 0L
            }
        }
    } catch (e: Throwable) {
        // Any throwable is logged with its stack trace instead of being thrown to the caller.
        AppLoggers.getDefaultLogger().w(
            layout.TAG,
            "something wrong when query tracklist by playlist id, e:${e.stackTraceToString()}"
        )
    }
}
