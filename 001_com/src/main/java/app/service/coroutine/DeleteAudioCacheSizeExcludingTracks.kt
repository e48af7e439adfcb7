/*
 * Clears each cache entry that fetchCacheInfoByExcludeTracks yields for the track list, first from
 * VideoCacheManager, then its files on disk.
 */
package app.service.coroutine

import app.cache.task.VideoCacheManager
import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AudioCacheService.deleteAudioCacheSizeExcludingTracks(trackList: List<String>) {
    fetchCacheInfoByExcludeTracks(
            trackList
        ) { model: VideoCacheInfoBackup ->
            VideoCacheManager.delete(model)
            val savePath = model.savePath
            // With a null save path nothing on disk is touched.
            if (savePath != null) {
                File(savePath).deleteRecursively()
            }
        }
}
