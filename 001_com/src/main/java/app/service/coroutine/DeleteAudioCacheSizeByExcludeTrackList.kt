package app.service.coroutine

import app.audio.connect.runInTransaction
import java.io.File

suspend fun DeleteAudioCacheSizeByExcludeTrackList(
    audioCache: AudioCache,
    finishedIds: List<String>
) {
    // Audio rows go in one transaction, but deleting files on disk sits outside it and is not
    // undone.
    runInTransaction(audioCache.database) {
        audioCache.collectExcludedFiles(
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
