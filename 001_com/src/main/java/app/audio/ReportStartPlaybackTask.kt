/*
 * Reports the current playback position to timeline.selveVia from the player's metadata, duration,
 * position and buffered range, stamped with the wall-clock time. Without metadata it reports
 * nothing.
 */
package app.audio

import android.support.v4.media.MediaMetadataCompat
import com.tencent.wehear.module.audio.PlaylistAudioTimeline
import audio.player.AudioPlayer

internal class ReportStartPlaybackTask(
    private val player: AudioPlayer,
    private val timeline: PlaylistAudioTimeline
) {

    fun run() {
        val meta = player.metadata ?: return
        val duration = player.duration
        val currentPosition = player.currentPositionMs
        val bufferingRange = player.getBufferedRange(currentPosition)
        // With no buffered range, both ends become -1. Otherwise each end is narrowed with toInt,
        // so a range (1000L, 5000L) sends 1000 and 5000.
        val startMs = bufferingRange?.run { first.toInt() } ?: -1
        val endMs = bufferingRange?.run { second.toInt() } ?: -1

        // The playlist id is passed as read, with no album-id fallback when blank. A missing media
        // id throws at the !!.
        timeline.selveVia.reportPlayback(
            meta.getString("playListId"),
            meta.getString("playListType"),
            meta.getString("albumId"),
            meta.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!,
            duration,
            currentPosition,
            System.currentTimeMillis(),
            startMs,
            endMs,
            -1L,
            meta.getLong("playListVersion")
        )
    }
}
