/*
 * Deletes cached audio for the given tracks in the same way as the album version, but through
 * collectTrackFiles, whose onFile callback also passes a second value that is ignored here.
 */
package app.service.coroutine

import androidx.room.withTransaction
import com.tencent.wehear.service.TrackWithAlbumIdAndType
import java.io.File

suspend fun DeleteAudioCacheByTrackList2(
    audioCache: AudioCache,
    delTracks: List<TrackWithAlbumIdAndType>
) {
    // All local-info row deletions commit or roll back together.
    audioCache.database.withTransaction {
        audioCache.collectTrackFiles(
            tracks = delTracks,
            onAudioInfo = {
                val file = File(it.filePath)
                file.delete()
                audioCache.audioDao.deleteAudioLocalInfoById(it.id)
            },
            onFile = { file, _ ->
                file.delete()
            }
        )
    }

}
