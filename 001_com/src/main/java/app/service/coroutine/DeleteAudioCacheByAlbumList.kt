/*
 * For each cache entry that fetchCacheInfo yields for these albums and tracks, drops it from
 * VideoCacheManager and then removes its saved files.
 */
package app.service.coroutine

import app.cache.task.VideoCacheManager
import com.tencent.wehear.service.AlbumIdWithType
import java.io.File

suspend fun AudioCacheService.deleteAudioCacheByAlbumList(
    albumList: List<AlbumIdWithType>,
    notInTrackList: List<String>
) {
    fetchCacheInfo(albumList, notInTrackList) { model ->
        VideoCacheManager.delete(model)
        val savePath = model.savePath
        // An entry with no save path is only dropped from the manager.
        if (savePath != null) {
            File(savePath).deleteRecursively()
        }
    }
}
