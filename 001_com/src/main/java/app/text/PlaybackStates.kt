package app.text

import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat

val PlaybackStateCompat.currentPosition: Long
    get() = if (state == PlaybackStateCompat.STATE_PLAYING) {
        // While playing, the position is extrapolated from the last update: position 10000 ms,
        // 2000 ms elapsed at speed 1.5 adds 3000, giving 13000. Any other state adds nothing.
        val timeDiff = SystemClock.elapsedRealtime() - lastPositionUpdateTime
        (timeDiff * playbackSpeed).toLong()
    } else {
        0L
    }.let {
        // A negative stored position yields -1 with no elapsed time added.
        when {
            // 未播放
            position < 0 -> -1
            else -> position + it
        }
    }

/**
 * Missing extras count as ad-free; only a present "ad_id" string marks an ad.
 */
public val PlaybackStateCompat.isPlayingAdFree: Boolean
    get() = state == PlaybackStateCompat.STATE_PLAYING && getExtras()?.getString("ad_id") == null

val PlaybackStateCompat.isPlayingOrBuffering: Boolean
    get() = state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING
