/*
 * Collects cached audio for a list of albums, then hands each result to callbacks. run first puts
 * database records for TTS albums and matching cache files into the caller's lists, then calls
 * onAudioInfo for every record and then onFile for every file.
 */
package app.service.coroutine

import app.audio.fetch.AlbumFileFilter
import app.audio.fetch.AudioFileCache
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.AudioLocalInfo
import com.tencent.wehear.core.storage.entity.generateId
import com.tencent.wehear.service.AlbumIdWithType
import java.io.File

class EachAudioCacheByAlbumList (
    private val albumList: List<AlbumIdWithType>,
    private val audioInfos: ArrayList<AudioLocalInfo>,
    private val audioFiles: ArrayList<File>,
    private val cacheService: AudioCache,
    private val trackIds: List<Long>?,
    private val nameFilters: List<String>?,
    private val onAudioInfo: suspend (AudioLocalInfo) -> Unit,
    private val onFile: suspend (File) -> Unit
) {

    suspend fun run() {
        for (album in albumList) {
            if (album.type == AlbumType.TTS.value) {
                val id = generateId(album.albumId)
                // All records are reloaded and filtered for each TTS album; a record is kept
                // unless its trackId is in trackIds, and a null trackIds keeps all.
                cacheService.audioDao.getAllAudioLocalInfos().filter { it.albumId == id }.forEach { latestAudioInfo ->
                    if (trackIds == null || !trackIds.contains(latestAudioInfo.trackId)) {
                        audioInfos.add(latestAudioInfo)
                    }
                }
            }

            AudioFileCache.getInstance(cacheService.context).distDir?.listFiles(AlbumFileFilter(album.albumId))?.forEach { latestFile ->
                val isFilter = nameFilters?.firstOrNull { keyword ->
                    latestFile.name.contains(keyword)
                }
                // A file is dropped when its name contains any keyword; a null nameFilters keeps
                // every file.
                if (isFilter == null) {
                    audioFiles.add(latestFile)
                }
            }
        }

        // The lists belong to the caller, so entries already present before run also reach the
        // callbacks.
        audioInfos.forEach {
            onAudioInfo(it)
        }

        audioFiles.forEach {
            onFile(it)
        }
    }
}
