/*
 * Removes offline data for a list of tracks and playlist keys while holding the manager's
 * stopLock, then rebuilds the manager's offline map. Audio cache files are deleted by a separately
 * launched IO coroutine in batches. TTS cache files, their offline rows, downloader status,
 * key-value entries and playlist events are handled inline. Each inline stage catches and logs its
 * own errors, so a failure in one stage does not stop the next.
 */
package app.audio.offline

import app.activity.LogTagOwner.TagHelper
import app.tts.TtsAudioRepository
import app.audio.connect.deleteAudioCacheByTrackList
import app.audio.offline.ClearPlaylistOfflineSuspend.DeleteCacheBatch
import app.bus.EventBus
import app.central.AppLoggers
import app.msg.LogHelper
import app.album.track.PlayListIdHolder
import com.tencent.wehear.business.album.viewModel.CurrentDownloadBatch
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.module.offline.PlaylistInfoOfTrackOffline
import com.tencent.wehear.service.TrackWithAlbumIdAndType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ClearPlaylistOfflineSuspend(
    val _this: AudioOfflineManager,
    val trackWithAlbumIdAndTypes: List<TrackWithAlbumIdAndType>,
    val keys: List<String>,
    val playlist: List<String>,
    val notClearKey: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        _this.stopLock.withLock {
            // 在IO线程异步删除掉不需要缓存的音频文件
            scope.launch(Dispatchers.IO) {
                DeleteCacheBatch(trackWithAlbumIdAndTypes, _this, playlist).invoke()
            }
            // 删除TTS音频的缓存文件，notClearKey对应的track除外
            try {
                // Only TTS-type tracks that still have an offline info row are cleared, and
                // notClearKey is kept out of both file and row deletion.
                val ttsTracks = trackWithAlbumIdAndTypes.filter { it.type == AlbumType.TTS.value }
                    .map { it.trackId }
                    .let { _this.offlineDao.findTrackOfflineInfosByTrackIds(it) }
                    .map { it.trackId }
                    .filter { it != notClearKey }
                // Files match by name prefix, so track id "12" also selects a file named
                // "120.pcm"; if listFiles returns null, no file is deleted.
                TtsAudioRepository.getInstance(_this.context).ttsCacheDir.listFiles { _, name -> ttsTracks.any { name.startsWith(it) } }
                    ?.forEach { f ->
                        f.delete()
                    }
                // Row deletions run inside one Room transaction, so they are applied together.
                _this.room.runInTransaction {
                    ttsTracks.forEach { _this.offlineDao.deleteTrackOfflineInfoById(it) }
                }
            } catch (e: Throwable) {
                val logger = AppLoggers.defaultLogger
                val logTag = TagHelper.getTag(_this)
                "error occurred when try to clear tts cache. e: ${e.stackTraceToString()}".let {
                    logger.error(logTag, it, null)
                }
            }
            try {
                // Each track is marked deleted in the downloader and its album's
                // PlaylistInfoOfTrackOffline entry is dropped; an album id shared by several
                // tracks is removed repeatedly.
                trackWithAlbumIdAndTypes.forEach {
                    _this.offlineDownloader.updateStatus(
                        playlistId = it.albumId,
                        trackId = it.trackId,
                        isDelete = true,
                    )
                    _this.kvService.removeValue(PlaylistInfoOfTrackOffline(it.albumId))
                }
                // Each key is posted on the EventBus and its download batch entry and offline row
                // are removed; an exception skips the remaining keys, but rebuildOfflineMap still
                // runs.
                keys.forEach {
                    EventBus.post(PlayListIdHolder(it))
                    _this.kvService.removeValue(CurrentDownloadBatch(it))
                    _this.offlineDao.deleteTrackOfflineInfoById(it)
                }
            } catch (e: Throwable) {
                val logger = AppLoggers.defaultLogger
                val logTag = TagHelper.getTag(_this)
                "error occurred when try to clear offline db data. e: ${e.stackTraceToString()}".let {
                    logger.error(logTag, it, null)
                }
            }
            _this.rebuildOfflineMap()
        }
        // Returns true even when a cleanup stage failed and was only logged.
        return true
    }

    /**
     * 在IO线程异步删除掉不需要缓存的音频文件
     */
    class DeleteCacheBatch(
        val list: List<TrackWithAlbumIdAndType>,
        val _this: AudioOfflineManager,
        val excluded: List<String>
    ) {
        suspend operator fun invoke() {
            // One catch wraps the whole loop, so an error skips all later chunks.
            try {
                val trackSize = 500
                // Tracks whose albumId appears in excluded are skipped, so their cache stays; an
                // empty excluded list skips none.
                list.filter { excluded.isNullOrEmpty() || !excluded.contains(it.albumId) }.let {
                    var fromIndex = 0
                    // Chunks are 500 tracks: 1203 tracks give ranges 0–500, 500–1000 and
                    // 1000–1203; an empty list gives toIndex 0, so no call is made.
                    var toIndex = trackSize.coerceAtMost(it.size)
                    while (fromIndex < toIndex && fromIndex < it.size) {
                        val list = ArrayList(it.subList(fromIndex, toIndex))
                        withContext(Dispatchers.IO) {
                            _this.audioServiceConnection.deleteAudioCacheByTrackList(list)
                        }
                        fromIndex = toIndex
                        toIndex = (fromIndex + trackSize).coerceAtMost(it.size)
                    }
                }
            } catch (e: Throwable) {
                LogHelper.logError("deleteAudioCacheByTrackList error, e: ", e.stackTraceToString(), AppLoggers.defaultLogger, TagHelper.getTag(_this), null)
            }
        }
    }
}
