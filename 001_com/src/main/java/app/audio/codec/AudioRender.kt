package app.audio.codec

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Renders one audio source to the output. render returns 0 to go on, 1 while waiting for data,
 * 2 at the end of the stream and 3 when the renderer must be rebuilt.
 */
interface AudioRender {
    /** Current position in ms. */
    val position: Long

    /** Duration in ms, negative while unknown. */
    val duration: Long

    fun setVolume(volume: Float)

    fun setPlaybackSpeed(speed: Float)

    fun adjustSeekPositionUs(positionUs: Long): Long

    fun setListener(listener: AudioRenderListener?)

    fun release(error: Boolean)

    @Throws(IOException::class)
    fun prepare()

    /**
     * positionUs is a seek target in ms, or -1 for none; onStateChange gets 1 when the renderer
     * starts waiting for data.
     */
    @Throws(IOException::class)
    fun render(state: Int, positionUs: Long, onStateChange: (Int) -> Unit): Int

    fun setPaused(paused: Boolean) {}

    /** Maps an encoded position (see TtsPlaylistPlayer) to a plain one; others pass through. */
    fun toAbsolutePosition(position: Long): Long = position

    interface AudioRenderListener {
        /** event is the output loudness 0..100, param the position of that output in us. */
        fun onRenderEvent(r: AudioRender, event: Int, param: Long)

        /** The duration became known or changed. */
        fun onRenderPosition(r: AudioRender, position: Long)

        fun onRenderSegments(r: AudioRender, startTime: Long, endTime: Long, leftPositions: LongArray, rightPositions: LongArray)
    }

    companion object {
        /** An empty direct buffer in native order, replaced once real output needs room. */
        @JvmField
        val emptyBuffer: ByteBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder())

        @JvmField
        val ByteBufferValueFalse: ByteBuffer = emptyBuffer
    }
}
