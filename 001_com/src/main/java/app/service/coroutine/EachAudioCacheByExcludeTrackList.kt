/*
 * Gathers cached audio records outside a set of tracks, plus the cache files TrackFileFilter
 * accepts for those tracks, then reports records before files to the callbacks.
 */
package app.service.coroutine

import app.audio.fetch.AudioFileCache
import app.audio.fetch.TrackFileFilter
import com.tencent.wehear.core.storage.entity.AudioLocalInfo
import com.tencent.wehear.core.storage.entity.idFromTrackId
import java.io.File

class EachAudioCacheByExcludeTrackList (
    private val trackIdList: List<String>,
    private val cacheService: AudioCache,
    private val onAudioInfo: suspend (AudioLocalInfo) -> Unit,
    private val onFile: suspend (File) -> Unit
) {

    suspend fun run() {
        val audioInfos = ArrayList<AudioLocalInfo>()
        val audioFiles = ArrayList<File>()

        // String ids go through idFromTrackId so they can be compared with each record's trackId.
        val excludeTrackListId = trackIdList.map {
            idFromTrackId(it)
        }
        cacheService.audioDao.getAllAudioLocalInfos().forEach { latestAudioInfo ->
            if (!excludeTrackListId.contains(latestAudioInfo.trackId)) {
                audioInfos.add(latestAudioInfo)
            }
        }

        // A missing cache directory or a failed listing yields no files rather than an error.
        AudioFileCache.getInstance(cacheService.context).distDir?.listFiles(TrackFileFilter(trackIdList))?.let {
            audioFiles.addAll(it)
        }

        audioInfos.forEach {
            onAudioInfo(it)
        }

        audioFiles.forEach {
            onFile(it)
        }
    }
}
