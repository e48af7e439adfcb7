/*
 * For each cache entry that fetchCacheInfoByTracks yields for the given tracks, drops it from
 * VideoCacheManager, then deletes its save path if set.
 */
package app.service.coroutine

import app.cache.task.VideoCacheManager
import com.tencent.wehear.service.TrackWithAlbumIdAndType
import java.io.File

suspend fun AudioCacheService.deleteAudioCacheByTrackList(trackList: List<TrackWithAlbumIdAndType>) {
    fetchCacheInfoByTracks(trackList) { model ->
        VideoCacheManager.delete(model)
        val savePath = model.savePath
        if (savePath != null) {
            // deleteRecursively removes a directory together with its contents, or a single file.
            File(savePath).deleteRecursively()
        }
    }
}
