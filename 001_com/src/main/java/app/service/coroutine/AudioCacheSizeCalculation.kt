/*
 * Computes the audio cache size and posts it to the service's audioCacheSize. The size leaves out
 * the track now playing and every offline track. Each run goes through
 * concurrencyShare.cancelPreviousThenRun under the key "calculateAudioFileSize".
 */
package app.service.coroutine

import android.support.v4.media.MediaMetadataCompat
import app.audio.connect.getCacheSizeExcludingTracks
import app.central.AppLoggers
import com.tencent.wehear.service.AppCacheManageService

class AudioCacheSizeCalculation(private val service: AppCacheManageService) {
  private class AudioCacheSizeCollector(private val service: AppCacheManageService) {
    suspend fun run() {
      try {
        val exclude = ArrayList<String>()
        // A blank media id is skipped, so only a real id joins the exclusions.
        service.audioServiceConnection.mediaMetadata.value?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let {
          if (it.isNotBlank()) exclude.add(it)
        }
        for (track in service.offlineTracks) exclude.add(track.trackId)
        //排除当前播放以及离线列表中的音频
        val size = service.audioServiceConnection.getCacheSizeExcludingTracks(exclude)
        service.audioCacheSize.postValue(size)
      } catch (e: Throwable) {
        AppLoggers.defaultLogger.error(service.tag, "calculate audio cache size error: $e")
      }
    }
  }

  suspend operator fun invoke() = run()

  suspend fun run() {
    service.concurrencyShare.cancelPreviousThenRun("calculateAudioFileSize", { AudioCacheSizeCollector(service).run() })
  }
}
