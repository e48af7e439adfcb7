/*
 * Works out how many bytes the finished offline tracks take up and posts the total to
 * offlineDataSize. The work runs through concurrencyShare under one key, so a new run cancels the
 * one before it. The total is the cache size reported by the audio service connection plus the
 * lengths of the matching files in sttDir. The track currently loaded in the media metadata is
 * left out of both parts.
 */
package app.service.coroutine

import android.support.v4.media.MediaMetadataCompat
import app.activity.LogTagOwner.TagHelper
import app.audio.connect.getCacheSizeByTracks
import app.audio.fetch.TrackFileFilter
import app.central.AppLoggers
import com.tencent.wehear.service.AppCacheManageService
import com.tencent.wehear.service.TrackWithAlbumIdAndType

class DownloadAudioSizeTask(
    private val appCacheManageService: AppCacheManageService
) {
    suspend operator fun invoke() = run()

    suspend fun run() {
        appCacheManageService.concurrencyShare.cancelPreviousThenRun("calculateDownloadAudioFileSize") {
            try {
                val offlineInfoList = appCacheManageService.finishedTracks
                // With no finished tracks, posting 0 stops observers from keeping an old total.
                if (offlineInfoList.isEmpty()) {
                    appCacheManageService.offlineDataSize.postValue(0L)
                    return@cancelPreviousThenRun
                }
                val audioServiceConnection = appCacheManageService.audioServiceConnection
                val metaDataId = audioServiceConnection.mediaMetadata.value
                    ?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                var list = offlineInfoList.map {
                    TrackWithAlbumIdAndType(it.trackId, it.albumId, it.type)
                }
                // Removing the loaded track here keeps it out of both the cache sum and the file
                // scan below.
                if (metaDataId != null) {
                    list = list.filter { it.trackId != metaDataId }
                }
                var size = audioServiceConnection.getCacheSizeByTracks(list)
                val ids = list.map {
                    it.trackId
                }
                // listFiles returns null if the directory cannot be read, and the safe call then
                // adds nothing.
                appCacheManageService.albumService.sttDir.listFiles(
                    TrackFileFilter(ids, 1)
                )?.forEach {
                    size += it.length()
                }
                appCacheManageService.offlineDataSize.postValue(size)
            } catch (e: Throwable) {
                AppLoggers.defaultLogger.e(
                    TagHelper.defaultTag(appCacheManageService),
                    "calculate download audio size error: $e",
                    null
                )
            }
        }
    }
}
