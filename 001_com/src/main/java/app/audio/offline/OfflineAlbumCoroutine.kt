/*
 * Queues every track of an album for offline download. It needs a session, runs in that session's
 * flow context, checks the offline count limit, syncs the track list, then saves the batch to the
 * kv store. After that it posts a track-selection event, adds the track ids under the album, and
 * refreshes the album's progress.
 */
package app.audio.offline

import app.getSessionOrNull
import app.album.AlbumService
import app.bus.EventBus
import app.album.track.TrackSelection
import app.hear.jsontype.AlbumJsonType
import app.datasource.LoginDataSource
import com.tencent.wehear.business.album.viewModel.CurrentDownloadBatch
import com.tencent.wehear.business.album.viewModel.SimpleTrackVO
import com.tencent.wehear.module.offline.AudioOfflineManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun AudioOfflineManager.offlineAlbumCoroutine(albumId: String, caller: Int) {
    // With no session the call returns without doing anything. Otherwise the session is cast to
    // LoginDataSource to reach its flow.
    val session = getSessionOrNull() ?: return
    withContext((session as LoginDataSource).flow) {
        if (!checkMaxOfflineCount(listOf(albumId))) {
            return@withContext
        }

        AlbumService.syncTracksInAlbum(albumId)
        val allTracksFlow = AlbumService.getTracksIn(albumId)
        // A null or empty track list saves no batch, posts no event and queues nothing.
        allTracksFlow.data?.let {
            if (it.isNotEmpty()) {
                val trackInfos = it.map { trackVO -> SimpleTrackVO(trackVO.trackId, trackVO.title) }

                val currentDownloadBatch = CurrentDownloadBatch(albumId)
                currentDownloadBatch.simpleTrackVOList = trackInfos
                kvService.save(currentDownloadBatch)

                // 发送消息
                EventBus.post(TrackSelection(null, trackInfos.toSet()))

                // The album id is passed both as the album and as the owning list id, with the
                // album type name.
                add(albumId, it.map { trackVO ->
                    trackVO.trackId
                }, caller, albumId, AlbumJsonType.name)

                delay(50)
                reQueryAlbumOfflineProgress(albumId)
            }
        }
    }
}
