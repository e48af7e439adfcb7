package playback

import android.support.v4.media.session.PlaybackStateCompat
import app.text.currentPosition as positionNow
import app.text.isPlayingAdFree as playingAdFree
import app.text.isPlayingOrBuffering as playingOrBuffering

// The playback-state checks of app.text, in the call form their callers use.

/** The position now, extrapolated while playing; -1 before anything has played. */
fun PlaybackStateCompat.currentPosition(): Long = positionNow

fun PlaybackStateCompat.isPlaying(): Boolean = state == PlaybackStateCompat.STATE_PLAYING

fun PlaybackStateCompat.isPlayingAdFree(): Boolean = playingAdFree

fun PlaybackStateCompat.isPlayingOrBuffering(): Boolean = playingOrBuffering
