/*
 * Metadata-change listener for the audio connection. It replaces the connection's playback state
 * with the blank one when the new metadata's media ID differs from the mediaId in the current
 * state's extras, or when the model string differs between old and new metadata.
 */
package app.di2

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import app.audio.playback.BlankPlaybackHolder
import com.tencent.wehear.audio.service.AudioServiceConnection

class MediaMetadataChangeHandler(
    audioConnection: AudioServiceConnection
) : Function2<
    MediaMetadataCompat?,
    MediaMetadataCompat?,
    Unit
> {
    val audioConnection: AudioServiceConnection

    override fun invoke(
        prev: MediaMetadataCompat?,
        next: MediaMetadataCompat?
    ): Unit {
        val mediaId: String? = next?.getString("android.media.metadata.MEDIA_ID")
        val value: Bundle? = audioConnection.playbackState.value.extras
        // Null metadata or extras yield null on that side. For example, a null next against a
        // stored mediaId counts as a change and blanks the state, while nulls on both sides do
        // not.
        if (mediaId != value?.getString("mediaId") || prev?.getString("model") != next?.getString("model")) {
            audioConnection.playbackState.value = BlankPlaybackHolder.blankPlaybackState
        }
    }

    init {
        this.audioConnection=audioConnection
    }
}
