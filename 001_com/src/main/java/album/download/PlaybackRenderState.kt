/*
 * Holds mutable playback values for rendering, where -1 marks an unset time or fade bound.
 * fadeAmountAt turns a position into a fade fraction from 0 to 1 across the fadeStart to fadeEnd
 * window.
 */
package album.download

import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import app.audio.playback.BlankPlaybackHolder.blankPlaybackState

class PlaybackRenderState {
    var playbackState: PlaybackStateCompat = blankPlaybackState
    var positionTime: Long = 0L
    var bufferedTime: Long = 0L
    var playbackSpeed: Float = 1.0f
    var startTime: Long = -1L
    var endTime: Long = -1L
    var durationTime: Long = -1L
    var fadeStart: Long = -1L
    var fadeEnd: Long = -1L
    var fadeOffset: Long = -1L
    var mediaId: String? = null
    var isPlaying: Boolean = false
    /**
     * createdAt uses elapsedRealtime, a monotonic clock that is unaffected by wall-clock changes.
     */
    var createdAt: Long = SystemClock.elapsedRealtime()

    fun fadeAmountAt(position: Long): Float {
        // If either bound is negative, no fade window is set, so the amount stays 0.
        if (fadeEnd < 0 || fadeStart < 0) {
            return 0.0f
        }
        if (position <= fadeStart) {
            return 0.0f
        }
        if (position >= fadeEnd) {
            return 1.0f
        }
        if (fadeStart >= fadeEnd) {
            return 1.0f
        }
        // The fade is linear between the bounds. For example, fadeStart 1000, fadeEnd 3000 and
        // position 1500 give 500 / 2000 = 0.25.
        return (position.toFloat() - fadeStart) / (fadeEnd - fadeStart).toFloat()
    }

}
