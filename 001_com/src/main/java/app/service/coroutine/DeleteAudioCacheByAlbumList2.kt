/*
 * Deletes cached audio for the given albums: collectAlbumFiles reports each audio record, whose
 * file and local-info row are removed, and each bare file, which is only deleted.
 */
package app.service.coroutine

import androidx.room.withTransaction
import com.tencent.wehear.service.AlbumIdWithType
import java.io.File

suspend fun DeleteAudioCacheByAlbumList2(
    audioCache: AudioCache,
    delAlbums: List<AlbumIdWithType>,
    finishedIds: List<String>
) {
    // Row deletions share one transaction; files already deleted from disk stay gone if it rolls
    // back.
    audioCache.database.withTransaction {
        audioCache.collectAlbumFiles(
            albums = delAlbums,
            trackIds = finishedIds,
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
