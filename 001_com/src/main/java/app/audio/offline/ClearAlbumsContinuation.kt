/*
 * Deletes cached audio for a list of albums, then removes their offline records. It sends a delete
 * command to the audio service and suspends until the callback resumes. It then deletes TTS cache
 * files for matching ids other than keepTrackId and removes those rows in one transaction. Finally
 * it stops each album's offline work and rebuilds the offline map under the stop lock.
 */
package app.audio.offline

import android.os.Bundle
import app.tts.TtsAudioRepository
import app.audio.callback.CacheDeleteCallback
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.service.AlbumIdWithType
import com.tencent.weread.ds.hear.track.album.AlbumTO
import java.io.FilenameFilter
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.suspendCancellableCoroutine

class ClearAlbumsContinuation(
  private val manager: AudioOfflineManager,
  private val albums: List<AlbumTO>,
  private val excludedIds: List<String>?,
  private val keepTrackId: String,
) {

  suspend fun invoke(): Boolean {
    val parcelableAlbums = albums.map {
      AlbumIdWithType(it.albumId, it.type)
    }
    // The local deletions below run only after CacheDeleteCallback resumes this continuation.
    suspendCancellableCoroutine<Unit> { continuation ->
      val options = Bundle().apply {
        putParcelableArrayList(
          "albumList",
          ArrayList(parcelableAlbums)
        )
        putStringArrayList(
          "exclude", if (excludedIds.isNullOrEmpty()) {
            null
          } else {
            ArrayList(excludedIds)
          }
        )
      }
      manager.audioServiceConnection.sendCommandOrQueue(
        "COMMEND_DELETE_AUDIO_CACHE_BY_ALBUM_LIST",
        options,
        1,
        CacheDeleteCallback(continuation)
      )
    }
    val ttsAlbumIds = albums.filter { it.type == AlbumType.TTS.value }.map { it.albumId }
    val audioIds = manager.offlineDao.findTrackOfflineInfosByTrackIds(ttsAlbumIds)
      .map {
        it.trackId
      }.filter {
        it != keepTrackId
      }
    // When listFiles returns null, no files are deleted, but the database steps still run.
    TtsAudioRepository.getInstance(manager.context).ttsCacheDir.listFiles(FilenameFilter { _, name -> audioIds.any { name.startsWith(it) } })
      ?.forEach {
        it.delete()
      }
    manager.room.runInTransaction {
      audioIds.forEach { manager.offlineDao.deleteTrackOfflineInfoById(it) }
    }
    albums.forEach {
      manager.stopOfflineByAlbumId(it.albumId, true)
      // This deletes by album id through the same method used for track ids.
      manager.offlineDao.deleteTrackOfflineInfoById(it.albumId)
    }
    val mutex = manager.stopLock
    // The rebuild holds stopLock, so it waits while another holder has the lock.
    mutex.withLock {
      manager.rebuildOfflineMap()
    }
    // Returns true once every step finishes; a thrown exception propagates instead.
    return true
  }
}
