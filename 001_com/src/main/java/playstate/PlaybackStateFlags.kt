package playstate

import android.support.v4.media.session.PlaybackStateCompat

/** True while the session reports STATE_PLAYING; buffering, paused and stopped are not playing. */
val PlaybackStateCompat.isPlaying: Boolean
    get() = state == PlaybackStateCompat.STATE_PLAYING
