/*
 * Deletes cached audio that collectExcludedFiles reports, passing finishedIds as the track ids to
 * exclude; audio records lose both file and local-info row, bare files just the file.
 */
package app.service.coroutine

import androidx.room.withTransaction
import java.io.File

suspend fun DeleteAudioCacheSizeByExcludeTrackList(
    audioCache: AudioCache,
    finishedIds: List<String>
) {
    audioCache.database.withTransaction {
        audioCache.collectExcludedFiles(
            excludeTrackIds = finishedIds,
            onAudioInfo = {
                val file = File(it.filePath)
                file.delete()
                audioCache.audioDao.deleteAudioLocalInfoById(it.id)
            },
            onFile = {
                it.delete()
            }
        )
    }
}
