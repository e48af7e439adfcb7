/*
 * Pauses playback. If audio was playing and reporting is enabled, it first logs a stop event with
 * the album, the track, the album's progress percent and a type code chosen from the component
 * that triggered the pause.
 */
package app.theme

import app.audio.playback.PlaybackComponent
import app.util2.CommonUtils
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.service.GlobalBtnService

object AlbumPlayLogger {
    /** Set to stop the stop-event reports. */
    @JvmField
    var reportDisabled = false

    @JvmStatic
    fun reportPlayback(audioConnection: AudioServiceConnection, playback: PlaybackComponent) {
        if (audioConnection.isPlaying()) {
            if (!reportDisabled) {
                // Player, notification and bottom player each map to their own code, and any other
                // component falls back to 1.
                val type = when (playback) {
                    PlaybackComponent.player -> 6
                    PlaybackComponent.notification -> 7
                    PlaybackComponent.bottom_player -> 14
                    else -> 1
                }
                val albumId = audioConnection.mediaMetadata.value.getString("albumId")
                val trackId = audioConnection.mediaMetadata.value.getString("android.media.metadata.MEDIA_ID")
                // Progress of the current album in percent, clamped to 0..100
                val percent = CommonUtils.getAppScope().get<GlobalBtnService>().recordFlow.value?.albumPlayRecord?.let {
                    if (it.duration <= 0) {
                        0
                    } else {
                        (it.elapsedTime * 100 / it.duration).toInt().coerceAtMost(100).coerceAtLeast(0)
                    }
                } ?: 0
                LogCollect.logPlayerStop(albumId, trackId.orEmpty(), percent.toLong(), type)
            }
        }
        audioConnection.pause2()
    }
}
