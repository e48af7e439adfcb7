package app.audio.playback

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * Holds a playback state together with the metadata that matches it.
 */
class PlaybackSnapshot(
    val playbackState: PlaybackStateCompat,
    val metadata: MediaMetadataCompat
) {
    /** [metadata] under the name the album host reads. */
    val mediaMetadata: MediaMetadataCompat
        get() = metadata
}
