/*
 * Works on 16-bit little-endian PCM. applyGain scales samples in place. The measure functions
 * estimate a 0 to 100 loudness level from at most the first 15 samples of a buffer, byte array or
 * short buffer.
 */
package app.audio2

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min

/**
 * Reads bytes by absolute index, so buffer position and byte order are ignored, and bytesRead
 * counts bytes, two per sample.
 */
fun applyGain(buffer: ByteBuffer, bytesRead: Int, gain: Float) {
    if (gain == 1f) return
    var i = 0
    while (i < bytesRead) {
        val lo = buffer.get(i).toInt() and 0xff
        val hi = buffer.get(i + 1).toInt() shl 8
        val sampleI16: Short = (lo or hi).toShort()
        val sample = sampleI16.toFloat()
        var amp = sample * gain
        // Clamps instead of wrapping: for example, a sample of 20000 with gain 2 gives 40000,
        // which is stored as 32767.
        if (amp > Short.MAX_VALUE) {
            amp = Short.MAX_VALUE.toFloat()
        } else if (amp < Short.MIN_VALUE) {
            amp = Short.MIN_VALUE.toFloat()
        }
        buffer.put(i, (amp.toInt() shr 0).toByte())
        buffer.put(i + 1, (amp.toInt() shr 8).toByte())
        i += 2
    }
}

fun measureByteBufferLevel(buffer: ByteBuffer?, filled: Int): Int {
    if (buffer != null && filled > 1) {
        // order() changes the passed buffer's own byte order, and the short view starts at its
        // current position.
        val shortBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        return measureShortLevel(shortBuffer, filled)
    }
    return 0
}

fun measureShortLevel(buffer: ShortBuffer, filled: Int): Int {
    var volumeSum = 0.0f
    var volumeI = 0

    var aboveTest = 0
    // filled is in bytes and the counter steps by 2, so this reads at most 15 samples: filled 100
    // gives 15, filled 4 gives 2.
    while (aboveTest < min(30, filled - 1)) {
        volumeSum += abs(buffer.get().toInt()).toFloat()
        aboveTest += 2
        volumeI++
    }
    // A mean of 1000 gives 60 dB, then (60 - 30) * 10 / 7 = 42. A mean of 0 gives negative
    // infinity, which the clamp turns into 0.
    val volume = 20.0f * log10((volumeSum / volumeI).toDouble()).toFloat()
    var linearized = volume - 30
    linearized = 10 * linearized / 7
    val v = min(100, linearized.toInt())
    return max(0, v)
}

fun measureBytesLevel(bs: ByteArray?, offset: Int, filled: Int): Int {
    if (bs != null && filled > 1 && offset >= 0 && offset + filled <= bs.size) {
        // An odd trailing byte is left out of the wrapped range, so no half sample is read.
        val len = filled % 2
        val byteBuffer = if (len == 0) {
            ByteBuffer.wrap(bs, offset, filled)
        } else {
            ByteBuffer.wrap(bs, offset, filled - 1)
        }
        return measureShortLevel(byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer(), filled)
    }
    return 0
}
