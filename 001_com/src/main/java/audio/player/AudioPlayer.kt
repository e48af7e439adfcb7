/*
 * Declares the playback contract that BaseAudioPlayer and SimpleAudioPlayer implement. It covers
 * read-only state, position and buffer values, mutable seek and speed settings, and transport
 * calls. Implementations report state, buffering, position, completion and error events to
 * registered listeners through PlayerListener.
 */
package audio.player

import android.support.v4.media.MediaMetadataCompat

interface AudioPlayer {
    val metadata: MediaMetadataCompat?

    val state: Int
    val bufferedPositionMs: Long
    val currentPositionMs: Long
    val duration: Long

    var pendingSeek: Long
    var playbackSpeed: Float

    fun addListener(listener: PlayerListener)
    fun clearListeners()
    fun getBufferedRange(timeMs: Long): Pair<Int, Int>?
    fun pause()
    fun prepare()
    fun release()
    fun removeListener(listener: PlayerListener)
    fun resume()
    fun seekBackward(intervalMs: Long)
    fun seekForward(intervalMs: Long)
    fun seekTo(positionMs: Long)
    fun setLooping(looping: Boolean)
    fun setSkipSilence(skip: Boolean)
    fun setVolume(volL: Float, volR: Float)
    fun setVolumeRange(range: Pair<Float, Float>)

    fun start()
    fun stop()
    /**
     * In BaseAudioPlayer this returns the play time gathered since the previous call and then
     * resets the counter, so each millisecond is returned once.
     */
    fun takeIncrementalTimeMs(): Long

    /**
     * Four callbacks have empty default bodies, so an implementer must override only the rest.
     * State changes carry both the new state and the old one.
     */
    interface PlayerListener {
        fun onBufferChanged(player: AudioPlayer, bufferedPercent: Int)
        fun onBufferingStarted(player: AudioPlayer)

        fun onError(player: AudioPlayer, code: Int, message: String?, cause: Throwable?)

        fun onPlaybackInfo(player: AudioPlayer, what: Long, extra: Int, intent: String, arg2: Long, arg3: Int, name: String?) {}

        fun onPlayCompleted(player: AudioPlayer)

        fun onPositionSegments(player: AudioPlayer, startTime: Long, endTime: Long, leftPositions: LongArray, rightPositions: LongArray) {}
        fun onPositionUpdated(player: AudioPlayer, timeMs: Long)
        fun onPrepared(player: AudioPlayer)

        fun onRenderEvent(player: AudioPlayer, code: Int, position: Long) {}
        fun onStateChanged(player: AudioPlayer, newState: Int, oldState: Int)
    }
}
