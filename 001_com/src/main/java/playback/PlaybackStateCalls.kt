package playback

import android.support.v4.media.session.PlaybackStateCompat
import app.text.currentPosition
import app.text.isPlayingAdFree
import app.text.isPlayingOrBuffering

// The playback-state checks of app.text, in the call form their callers use.

/** The position now, extrapolated while playing; -1 before anything has played. */
fun PlaybackStateCompat.currentPosition(): Long = currentPosition

fun PlaybackStateCompat.isPlaying(): Boolean = state == PlaybackStateCompat.STATE_PLAYING

fun PlaybackStateCompat.isPlayingAdFree(): Boolean = isPlayingAdFree

fun PlaybackStateCompat.isPlayingOrBuffering(): Boolean = isPlayingOrBuffering
