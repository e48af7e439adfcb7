/*
 * Holds one shared placeholder playback state and metadata pair, both tagged with the media id
 * "__blank__" and built once when the object is first accessed.
 */
package app.audio.playback

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

object BlankPlaybackHolder {

    val blankPlaybackState: PlaybackStateCompat
    val blankMetadata: MediaMetadataCompat

    init {
        // The state is STATE_NONE with unknown position and zero speed, and its id sits in the
        // extras under "mediaId".
        blankPlaybackState = PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f)
            .setExtras(Bundle().apply { putString("mediaId", "__blank__") })
            .build()
        blankMetadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "__blank__")
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0L)
            .build()
    }
}
