package app.service.coroutine

import android.support.v4.media.MediaMetadataCompat
import com.tencent.wehear.module.offline.PlaylistInfoOfTrackOffline
import com.tencent.wehear.service.AppCacheManageService
import com.tencent.wehear.service.TrackWithAlbumIdAndType
import app.central.AppLoggers
import app.central.DynamicEntityStore
import app.di.ServiceKeys
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.audio.connect.deleteAudioCacheByTrackList
import app.cache.koinScope

class ClearDownloadCacheContinuation(private val service: AppCacheManageService) {
    /**
     * Runs the whole clear on the IO dispatcher; true means every stage finished, false means a
     * stage threw and was logged.
     */
    suspend operator fun invoke(): Boolean = withContext(Dispatchers.IO) {
        ClearDownloadCacheWorker(service).run()
    }

    private class ClearDownloadCacheWorker(private val service: AppCacheManageService) {
        suspend fun run(): Boolean {
            try {
                // Offline info is recalculated first, so finishedTracks below is read only after
                // this call has returned.
                service.calculateOfflineInfo()
            } catch (e: Throwable) {
                AppLoggers.logger.error(
                    service.androidTag(),
                    "clear clear download cache error: $e",
                    null
                )
                return false
            }
            try {
                // With no finished tracks there is nothing to clear, so the offline manager is
                // left untouched and the result is still true.
                if (service.finishedTracks.isEmpty()) {
                    return true
                }
                val offlineManager = service.audioOfflineManager
                // If clearAll throws, the method returns before any per-track cache, database row
                // or stt file is touched.
                offlineManager.offlineDataSource.listAlbumIds(true)
            } catch (e: Throwable) {
                AppLoggers.logger.error(
                    service.androidTag(),
                    "clear clear download cache error: $e",
                    null
                )
                return false
            }
            try {
                // Null when no metadata or media id is set; otherwise it is compared with each
                // track's trackId.
                val currentMedia = service.audioServiceConnection.mediaMetadata.value?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

                val trackList = service.finishedTracks.map { track ->
                    TrackWithAlbumIdAndType(track.trackId, track.albumId, track.type)
                }

                trackList.forEach {
                    service.offlineDao.refresh()
                    koinScope().get<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb).isCached(PlaylistInfoOfTrackOffline(it.trackId))
                }

                // 排除当前正在播放的 Track
                val trackIds = if (currentMedia != null) trackList.filter { it.trackId != currentMedia } else trackList

                service.audioServiceConnection.deleteAudioCacheByTrackList(ArrayList<TrackWithAlbumIdAndType>().apply { addAll(trackIds) })

                // Each track's offline info is reset in its own room.execute block.
                trackIds.forEach { track ->
                    service.room.runInTransaction {
                        service.resetTrackOfflineInfo(track)
                    }
                }

                val trackIdList = trackIds.map { it.trackId }
                // Stt files are matched by file name without extension against the track ids;
                // listFiles gives null when the directory cannot be listed, and then nothing is
                // deleted.
                service.albumService.sttDir.listFiles { file -> file.nameWithoutExtension in trackIdList }?.forEach {
                    it.delete()
                }

                return true
            } catch (e: Throwable) {
                AppLoggers.logger.error(
                    service.androidTag(),
                    "clear clear download cache error: $e",
                    null
                )
                return false
            }
        }
    }
}
