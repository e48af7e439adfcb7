/*
 * Builds a list of tracks to keep and sends it to the audio service as an auto-drop command,
 * through concurrencyShare under the "autoDrop" key.
 */
package app.service.coroutine

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import com.tencent.wehear.service.AppCacheManageService

class AutoDropJob(
    private val service: AppCacheManageService
) {
    suspend fun run() {
        service.concurrencyShare.cancelPreviousThenRun("autoDrop") {
            // Runs before offlineTracks is read below.
            service.calculateOfflineInfo()

            val reservedTrackList = ArrayList<String>()

            // The track in the current media metadata is kept. A missing or blank media id is
            // skipped.
            val metadata = service.audioServiceConnection.mediaMetadata.value
            if (metadata != null) {
                val trackId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                if(trackId!=null && !trackId.isBlank()) reservedTrackList.add(trackId)
            }

            for (offlineTrack in service.offlineTracks) {
                reservedTrackList.add(offlineTrack.trackId)
            }

            val data = Bundle()
            data.putStringArrayList("trackList", reservedTrackList)
            // The list travels in the Bundle under "trackList".
            service.audioServiceConnection.sendCommandOrQueue("COMMEND_AUTO_DROP_AUDIO_FILES", data, 3, null)
        }
    }
}
