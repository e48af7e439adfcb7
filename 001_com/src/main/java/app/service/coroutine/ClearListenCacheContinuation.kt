/*
 * Clears cached audio while keeping the tracks still in use. On the IO dispatcher, the worker
 * refreshes offline info. It then collects the ID of the media currently loaded plus every offline
 * track ID, and asks the audio connection to delete all cache except those tracks. Any thrown
 * error is logged and turns into false; otherwise it returns true.
 */
package app.service.coroutine

import android.support.v4.media.MediaMetadataCompat
import com.tencent.wehear.service.AppCacheManageService
import app.central.AppLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.audio.connect.deleteCacheExcludingTracks

class ClearListenCacheContinuation(private val service: AppCacheManageService) {
    suspend operator fun invoke() = withContext(Dispatchers.IO) {
        ClearListenCacheWorker(service).run()
    }

    private class ClearListenCacheWorker(private val service: AppCacheManageService) {
        suspend fun run(): Boolean {
            try {
                service.calculateOfflineInfo()
                val trackIds = mutableListOf<String>()
                // A missing or blank current media ID is skipped, so only real IDs end up in the
                // exclusion list.
                service.audioServiceConnection.mediaMetadata.value?.getString(
                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                )?.let {
                    if (!it.isBlank()) {
                        trackIds.add(it)
                    }
                }
                trackIds.addAll(
                    service.offlineTracks.map { it.trackId }
                )
                service.audioServiceConnection.deleteCacheExcludingTracks(trackIds)
            } catch (e: Throwable) {
                AppLoggers.logger.error(service.androidTag(), "clear listen cache error: $e")
                return false
            }

            return true
        }
    }
}
