package com.tencent.wehear.media.playback

import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import com.tencent.wehear.reactnative.toRNStatus

/**
 * Positions read from a playback state at the moment of the call.
 */
object PlaybackPositions {
    /**
     * The position in ms now: while playing, the reported position moved on by the time passed
     * since it was reported, times the speed; otherwise the reported position.
     */
    fun currentPosition(state: PlaybackStateCompat): Long {
        val position = state.position
        if (state.state != PlaybackStateCompat.STATE_PLAYING || state.lastPositionUpdateTime <= 0L) {
            return position
        }
        val passed = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
        return position + (passed * state.playbackSpeed).toLong()
    }

    /** Whether a playback state code means sound is playing or about to (buffering). */
    fun isPlaying(state: Int): Boolean =
        state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING

    /** Whether the state's code means playing or buffering; a null state is not playing. */
    fun isPlaying(state: PlaybackStateCompat?): Boolean = state != null && isPlaying(state.state)

    /** The state as the RN player events name it (playing, pause, loading, stop); stop when null. */
    fun stateName(state: PlaybackStateCompat?): String = state?.toRNStatus()?.name ?: "stop"

    /** The position in ms now, 0 when there is no state. */
    fun position(state: PlaybackStateCompat?): Long = state?.let { currentPosition(it) } ?: 0L
}
