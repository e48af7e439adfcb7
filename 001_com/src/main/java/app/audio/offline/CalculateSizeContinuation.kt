/*
 * Computes the cached audio bytes for a list of albums, leaving out excluded ids and one kept
 * track. It sends a queued command to the audio service and suspends until the callback resumes
 * with a Long. Then it adds the lengths of TTS cache files whose names start with a matching track
 * id.
 */
package app.audio.offline

import android.os.Bundle
import app.tts.TtsAudioRepository
import app.audio.connect.CacheSizeCallback
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.service.AlbumIdWithType
import com.tencent.weread.ds.hear.track.album.AlbumTO
import java.io.FilenameFilter
import kotlinx.coroutines.suspendCancellableCoroutine

class CalculateSizeContinuation(
  private val manager: AudioOfflineManager,
  private val albums: List<AlbumTO>,
  private val excludedIds: List<String>?,
  private val keepTrackId: String,
) {

  suspend fun invoke(): Long {
    val parcelableAlbums = albums.map {
      AlbumIdWithType(it.albumId, it.type)
    }
    return suspendCancellableCoroutine<Long> { continuation ->
      val options = Bundle().apply {
        putParcelableArrayList(
          "albumList",
          ArrayList(parcelableAlbums)
        )
        // A null or empty exclusion list is sent as null, not as an empty list.
        putStringArrayList(
          "exclude", if (excludedIds.isNullOrEmpty()) {
            null
          } else {
            ArrayList(excludedIds)
          }
        )
      }
      // The suspension's result is whatever CacheSizeCallback resumes the continuation with.
      manager.audioServiceConnection.sendCommandOrQueue(
        "COMMEND_GET_AUDIO_CACHE_SIZE_BY_ALBUM_LIST",
        options,
        1,
        CacheSizeCallback(continuation)
      )
    }.let { cacheSize ->
      val ttsAlbumIds = albums.filter { it.type == AlbumType.TTS.value }.map { it.albumId }
      // Album ids of TTS albums are passed here as track ids.
      manager.offlineDao.findTrackOfflineInfosByTrackIds(ttsAlbumIds)
        .map {
          it.trackId
        }.filter {
          // keepTrackId is dropped, so its TTS files are not counted. Remaining matching file
          // sizes are added to the service result: 500 plus files of 20 and 30 bytes gives 550. If
          // listFiles returns null, the result is just the service size.
          it != keepTrackId
        }.let { trackIds ->
          TtsAudioRepository.getInstance(manager.context).ttsCacheDir.listFiles(FilenameFilter { _, name -> trackIds.any { name.startsWith(it) } })
            ?.fold(cacheSize) { acc, file -> acc + file.length() }
            ?: cacheSize
        }
    }
  }
}
