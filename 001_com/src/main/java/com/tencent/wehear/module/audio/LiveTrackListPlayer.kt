package com.tencent.wehear.module.audio

import android.support.v4.media.MediaMetadataCompat
import app.audio.source.AudioDataSource
import audio.player.AudioPlayer
import audio.player.SimpleAudioPlayer
import com.tencent.wehear.core.storage.entity.TrackEntity
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Plays the tracks of a live back to back as one stream. Its position is the time into the live:
 * track i starts at the sum of the durations before it, so seekTo(now - beginTime) lands on the
 * track the live is at now. Each track is played by a SimpleAudioPlayer over the source that
 * sourceOf gives; the end of one track starts the next, and only the end of the last one is
 * passed on (onBufferingStarted, as a SimpleAudioPlayer reports its end).
 */
class LiveTrackListPlayer(
    override val metadata: MediaMetadataCompat?,
    val tracks: List<TrackEntity>,
    private val sourceOf: (TrackEntity) -> AudioDataSource
) : AudioPlayer, AudioPlayer.PlayerListener {

    private val starts = LongArray(tracks.size).also { starts ->
        var sum = 0L
        tracks.forEachIndexed { i, track ->
            starts[i] = sum
            sum += track.duration
        }
    }

    override val duration: Long = tracks.sumOf { it.duration }

    private val listeners = CopyOnWriteArrayList<AudioPlayer.PlayerListener>()

    /** Index of the track playing; tracks.size once the live has run past its last track. */
    var index = -1
        private set

    private var current: AudioPlayer? = null
    private var prepared = false
    private var playing = false
    private var skipSilence = false
    private var volume = 1f to 1f
    private var volumeRange = 0f to 0f

    /** Play time of the tracks already left, not yet taken by takeIncrementalTimeMs. */
    private var leftTimeMs = 0L

    /** The track playing, or null before the first and after the last. */
    val currentTrack: TrackEntity? get() = tracks.getOrNull(index)

    override var state: Int = 0
        private set

    override var pendingSeek: Long = -1

    override var playbackSpeed: Float = 1f
        set(value) {
            field = value
            current?.playbackSpeed = value
        }

    /** Where the current track starts in the live: 0 before the first, duration past the last. */
    private fun offset(): Long = if (index < 0) 0L else starts.getOrElse(index) { duration }

    override val bufferedPositionMs: Long
        get() = offset() + (current?.bufferedPositionMs ?: 0L)

    override val currentPositionMs: Long
        get() = offset() + (current?.currentPositionMs ?: 0L)

    /** The track that plays at positionMs into the live: tracks.size past the end. */
    private fun indexAt(positionMs: Long): Int =
        if (positionMs >= duration) tracks.size else starts.indexOfLast { it <= positionMs }.coerceAtLeast(0)

    /** Makes track i current, offsetMs into it, carrying over the state the live was in. */
    private fun open(i: Int, offsetMs: Long) {
        current?.let {
            it.removeListener(this)
            leftTimeMs += it.takeIncrementalTimeMs()
            it.release()
        }
        current = null
        index = i
        val track = tracks.getOrNull(i) ?: return
        val player = SimpleAudioPlayer(metadata, sourceOf(track))
        player.playbackSpeed = playbackSpeed
        player.setVolume(volume.first, volume.second)
        player.setVolumeRange(volumeRange)
        player.setSkipSilence(skipSilence)
        player.addListener(this)
        current = player
        if (offsetMs > 0) player.seekTo(offsetMs)
        if (playing) player.start() else if (prepared) player.prepare()
    }

    /** The live has run past its last track: reported as the end of the stream. */
    private fun end() {
        val old = state
        state = 0
        listeners.forEach { it.onStateChanged(this, 0, old) }
        listeners.forEach { it.onBufferingStarted(this) }
    }

    override fun addListener(listener: AudioPlayer.PlayerListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: AudioPlayer.PlayerListener) {
        listeners.remove(listener)
    }

    override fun clearListeners() {
        listeners.clear()
    }

    override fun getBufferedRange(timeMs: Long): Pair<Int, Int>? = current?.getBufferedRange(timeMs - offset())

    override fun prepare() {
        prepared = true
        if (current == null && index < 0) open(0, 0) else current?.prepare()
    }

    override fun start() {
        playing = true
        if (current == null && index < 0) open(0, 0) else current?.start()
    }

    override fun pause() {
        playing = false
        current?.pause()
    }

    override fun resume() {
        playing = true
        current?.resume()
    }

    override fun stop() {
        playing = false
        current?.stop()
    }

    override fun release() {
        playing = false
        current?.let {
            it.removeListener(this)
            it.release()
        }
        current = null
    }

    override fun seekTo(positionMs: Long) {
        val target = positionMs.coerceAtLeast(0L)
        val i = indexAt(target)
        val player = current
        when {
            i >= tracks.size -> {
                open(i, 0)
                end()
            }
            i == index && player != null -> player.seekTo(target - starts[i])
            else -> open(i, target - starts[i])
        }
    }

    override fun seekForward(intervalMs: Long) = seekTo(currentPositionMs + intervalMs)

    override fun seekBackward(intervalMs: Long) = seekTo(currentPositionMs - intervalMs)

    /** A live plays once; it never loops. */
    override fun setLooping(looping: Boolean) {}

    override fun setSkipSilence(skip: Boolean) {
        skipSilence = skip
        current?.setSkipSilence(skip)
    }

    override fun setVolume(volL: Float, volR: Float) {
        volume = volL to volR
        current?.setVolume(volL, volR)
    }

    override fun setVolumeRange(range: Pair<Float, Float>) {
        volumeRange = range
        current?.setVolumeRange(range)
    }

    override fun takeIncrementalTimeMs(): Long {
        val result = leftTimeMs + (current?.takeIncrementalTimeMs() ?: 0L)
        leftTimeMs = 0L
        return result
    }

    // Events of the track player, passed on as this player's, with positions into the live.

    override fun onBufferingStarted(player: AudioPlayer) {
        if (player !== current) return
        if (index + 1 < tracks.size) {
            // the next track follows at once
            playing = true
            open(index + 1, 0)
        } else {
            listeners.forEach { it.onBufferingStarted(this) }
        }
    }

    override fun onStateChanged(player: AudioPlayer, newState: Int, oldState: Int) {
        if (player !== current) return
        val old = state
        state = newState
        listeners.forEach { it.onStateChanged(this, newState, old) }
    }

    override fun onBufferChanged(player: AudioPlayer, bufferedPercent: Int) {
        if (player === current) listeners.forEach { it.onBufferChanged(this, bufferedPercent) }
    }

    override fun onError(player: AudioPlayer, code: Int, message: String?, cause: Throwable?) {
        if (player === current) listeners.forEach { it.onError(this, code, message, cause) }
    }

    override fun onPlaybackInfo(player: AudioPlayer, what: Long, extra: Int, intent: String, arg2: Long, arg3: Int, name: String?) {
        if (player === current) listeners.forEach { it.onPlaybackInfo(this, what, extra, intent, arg2, arg3, name) }
    }

    override fun onPlayCompleted(player: AudioPlayer) {
        if (player === current) listeners.forEach { it.onPlayCompleted(this) }
    }

    override fun onPositionSegments(player: AudioPlayer, startTime: Long, endTime: Long, leftPositions: LongArray, rightPositions: LongArray) {
        if (player !== current) return
        val offset = offset()
        listeners.forEach { it.onPositionSegments(this, startTime + offset, endTime + offset, leftPositions, rightPositions) }
    }

    /**
     * A track player reports its own length found while rendering here; the live's length is
     * fixed by its plan (fm_duration), so a track's is not passed on.
     */
    override fun onPositionUpdated(player: AudioPlayer, timeMs: Long) {}

    override fun onPrepared(player: AudioPlayer) {
        if (player === current) listeners.forEach { it.onPrepared(this) }
    }

    override fun onRenderEvent(player: AudioPlayer, code: Int, position: Long) {
        // position is in microseconds
        if (player === current) listeners.forEach { it.onRenderEvent(this, code, position + offset() * 1000L) }
    }
}
