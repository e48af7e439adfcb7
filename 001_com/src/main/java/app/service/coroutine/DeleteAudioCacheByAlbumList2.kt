package app.service.coroutine

import app.audio.connect.runInTransaction
import com.tencent.wehear.service.AlbumIdWithType
import java.io.File

suspend fun DeleteAudioCacheByAlbumList2(
    audioCache: AudioCache,
    delAlbums: List<AlbumIdWithType>,
    finishedIds: List<String>
) {
    // Audio rows are deleted together in one transaction. The files removed on disk are outside
    // it, so a rollback never restores them.
    runInTransaction(audioCache.database) {
        audioCache.collectAlbumFiles(
            albums = delAlbums,
            finishedIds = finishedIds,
            onKeepFileDeleteMetaData = {
                val file = File(it.filePath)
                file.delete()
                audioCache.audioDao.deleteById(it.id)
            },
            onUnhandledFile = {
                it.delete()
            }
        )
    }
}
