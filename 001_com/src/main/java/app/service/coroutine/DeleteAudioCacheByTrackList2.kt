package app.service.coroutine

import app.audio.connect.runInTransaction
import com.tencent.wehear.service.TrackWithAlbumIdAndType
import java.io.File

suspend fun DeleteAudioCacheByTrackList2(
    audioCache: AudioCache,
    delTracks: List<TrackWithAlbumIdAndType>
) {
    // Rows are deleted in one transaction that cannot restore removed files. Unhandled files are
    // only deleted from disk.
    runInTransaction(audioCache.database) {
        audioCache.collectTrackFiles(
            tracks = delTracks,
            onKeepFileDeleteMetaData = {
                val file = File(it.filePath)
                file.delete()
                audioCache.audioDao.deleteById(it.id)
            },
            onUnhandledFile = { file, _ ->
                file.delete()
            }
        )
    }

}
