/*
 * Gathers the local audio records of TTS tracks and the cached audio files on disk for a list of
 * tracks, then hands them to two callbacks. The scan over all tracks finishes first. Only then is
 * onInfo called for each gathered record, and after that onFile for each file paired with its
 * track id.
 */
package app.service.coroutine

import app.audio.fetch.AudioFileCache
import app.audio.fetch.TrackFileFilter
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.AudioLocalInfo
import com.tencent.wehear.core.storage.entity.generateId
import com.tencent.wehear.core.storage.entity.idFromTrackId
import com.tencent.wehear.service.TrackWithAlbumIdAndType
import java.io.File

/**
 * 遍历每个音轨的音频缓存
 * */
class EachAudioCacheJob(
    private val tracks: List<TrackWithAlbumIdAndType>,
    private val cacheService: AudioCache,
    private val onInfo: suspend (AudioLocalInfo) -> Unit, // 处理 TTS 音轨的本地音频信息
    private val onFile: suspend (File, String) -> Unit,
) {
    suspend fun run() {
        val localInfos = mutableListOf<AudioLocalInfo>()
        val deleteFiles: MutableMap<String, List<File>> = mutableMapOf()
        tracks.forEach { track ->
            val files = mutableListOf<File>()
            // Only tracks whose type equals the TTS album type contribute local info records.
            if (track.type == AlbumType.TTS.value) {
                val id = idFromTrackId(track.trackId)
                // All local info rows are loaded and filtered in memory, once for each TTS track.
                val infos = cacheService.audioDao.getAllAudioLocalInfos().filter { it.trackId == id }
                infos.forEach { info ->
                    if (info.albumId == generateId(track.albumId)) {
                        localInfos.add(info)
                    }
                }
            }
            cacheService.context.run {
                AudioFileCache.getInstance(this).distDir.listFiles(
                    TrackFileFilter(track.albumId, track.trackId)
                )?.let {
                    files.addAll(it)
                    // Files are keyed by track id, so a repeated track id replaces the earlier
                    // entry.
                    deleteFiles[track.trackId] = files
                }
            }
        }
        localInfos.forEach { info ->
            onInfo(info)
        }
        deleteFiles.forEach { (trackId, files) ->
            files.forEach { file ->
                onFile(file, trackId)
            }
        }
    }
}
