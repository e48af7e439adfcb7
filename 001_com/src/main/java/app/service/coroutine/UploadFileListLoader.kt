/*
 * Appends the absolute paths of the cached files for a track to the caller's list, working on the
 * IO dispatcher.
 */
package app.service.coroutine

import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class UploadFileListLoader(
    private val service: AudioCacheService,
    private val trackId: String,
    private val uploadFiles: MutableList<String>
) {
    suspend fun collectUploadFiles() = withContext(Dispatchers.IO) {
        // Each backup's savePath directory is listed one level deep. A null savePath, or a path
        // that cannot be listed, adds nothing. The list is appended to and never cleared.
        service.eachAudioListByTrackIdCoroutine(trackId) { cacheInfoBackup: VideoCacheInfoBackup ->
            File(cacheInfoBackup.savePath ?: return@eachAudioListByTrackIdCoroutine)
                .listFiles()
                ?.forEach { uploadFiles.add(it.absolutePath) }
        }
    }
}
