/*
 * Fills two Compose states for one downloaded playlist. First it sets the cached track list VO,
 * then it loads the playlist's tracks through loadTracksWithCache. It then looks up each track's
 * offline record in pages and publishes a count of Finished and Queued tracks as
 * PlaylistOfflineCounts. The app scope is checked for being closed before services are resolved,
 * both for the cache read and for each page.
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.wehear.business.home.subscribe.DownloadManageLayout.Helpers.loadTracksWithCache
import androidx.compose.runtime.MutableState
import app.cache.album.getTrackListVO
import app.storage.dao.TrackOfflineInfoDao
import app.util2.CommonUtils
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.weread.ds.hear.track.album.AlbumVO
import hear.tracklist.TrackListVO

internal suspend fun OfflineStatusCoroutine(
    trackListVOState: MutableState<TrackListVO?>,
    layout: DownloadManageLayout,
    item: Pair<PlaylistOfflineInfo, AlbumVO>,
    playlistOfflineCountsState: MutableState<DownloadManageLayout.PlaylistOfflineCounts>,
) {
    val playlistType = item.first.playlistType
    val playlistId = item.first.playlistId
    // A blank id or a type that is not the default key clears the track list state to null.
    if (!playlistId.isBlank() && CommonUtils.isDefaultKey(playlistType)) {
        trackListVOState.value = if (!CommonUtils.getAppScope().closed) {
            val localService = CommonUtils.getAppScope().get<AlbumLocalService>(AlbumLocalService::class, null, null)
            val cacheService = localService.cacheService
            val trackListVO = cacheService.getTrackListVO(playlistId)
            trackListVO
        } else {
            null
        }
    } else {
        trackListVOState.value = null
    }

    val list = layout.loadTracksWithCache(playlistType, playlistId)
    // A null or empty track list returns here, so the counts state keeps whatever value it held
    // before.
    if (list.isNullOrEmpty()) {
        return
    }
    val tracks = list.map { it.trackId }
    val result = ArrayList<TrackOfflineInfo>()
    var index = 0
    // look up offline info in pages of at most 500 track ids
    while (index < tracks.size && !CommonUtils.getAppScope().closed) {
        val trackOfflineInfoDao = CommonUtils.getAppScope().get<TrackOfflineInfoDao>(TrackOfflineInfoDao::class, null, null)
        // For example, 1200 tracks are read as the ranges 0–500, 500–1000 and 1000–1200.
        var next = index + 500
        if (next > tracks.size) next = tracks.size
        if (next < index + 1) next = index + 1
        val page = tracks.subList(index, next)
        val offlineInfos = trackOfflineInfoDao.findTrackOfflineInfosByIds(page)
        result.addAll(offlineInfos)
        index = next
    }
    var finished = 0
    var queued = 0
    result.forEach {
        val status = it.offlineStatus
        // Statuses other than Finished and Queued are not counted.
        when (status) {
            OfflineStatus.Finished -> finished++
            OfflineStatus.Queued -> queued++
            else -> Unit
        }
    }
    // The total is the size of the track list, so a track with no offline record, or with another
    // status, counts toward the total but toward neither finished nor queued.
    playlistOfflineCountsState.value = DownloadManageLayout.PlaylistOfflineCounts(list.size, finished, queued)
}
