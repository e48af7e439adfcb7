/*
 * Forwards one play event to the timeline's playback config. It pulls the playlist, album and
 * track ids and the playlist version from the track metadata, and stamps the event with wall-clock
 * time.
 */
package app.audio

import android.support.v4.media.MediaMetadataCompat
import audio.player.AudioPlayer
import com.tencent.wehear.module.audio.WeHearAudioTimeLine

internal fun reportPlayTrace(
    timeLine: WeHearAudioTimeLine,
    trackMetadata: MediaMetadataCompat,
    playFrom: Long,
    playback: AudioPlayer,
    smartStatus: Int,
) {
    // The media id is force-unwrapped, so metadata without it throws. The boolean is true only
    // when pendingSeek equals -2.
    timeLine.playbackConfig.playTrack(
        trackMetadata.getString("playListId"),
        trackMetadata.getString("playListType"),
        trackMetadata.getString("albumId"),
        trackMetadata.getString("android.media.metadata.MEDIA_ID")!!,
        playFrom,
        playback.pendingSeek == -2L,
        smartStatus,
        System.currentTimeMillis(),
        trackMetadata.getLong("playListVersion"),
    )
}
