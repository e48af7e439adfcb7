/*
 * Collects little-endian 16-bit PCM bytes into a fixed-size frame and hands each full frame to the
 * native AAC codec, returning the encoded bytes. A call that does not complete a frame only stores
 * the bytes and returns null. Input that spans several frames recurses and joins the outputs in
 * input order. The codec is set up once in the constructor and torn down by release, which is
 * guarded so that a second call does nothing.
 */
package app.datasource2

import com.tencent.audioprocess.WaveAudioJni
import com.tencent.weread.ds.hear.voip.room.AudioParam
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean

class AacEncoder(inputSamples: Int, maxOutputBytes: Int, val param: AudioParam) : Encoder2 {
    private val codec = WaveAudioJni.aacCodec()
    /**
     * Holds one frame of raw bytes at two bytes per sample, so position stays below buffer.size
     * between calls.
     */
    private val buffer = ByteArray(inputSamples * 2)
    private val samples = ShortArray(inputSamples)
    private var position = 0
    private val refGuard = AtomicBoolean(false)

    init {
        codec.aacEncoderInit(param.sampleRate, param.channels, inputSamples, maxOutputBytes)
    }

    /**
     * Synchronized so that concurrent callers cannot interleave their writes to buffer and
     * position.
     */
    override fun encode(input: DataSourceData, offset: Int, length: Int): DataSourceData? = synchronized(this) {
        if (length < 1) return null
        val left = buffer.size - position
        // The comparison is strict, so input that exactly fills the frame falls through and is
        // encoded now. For example, inputSamples 1024 gives 2048 bytes, so with position 2000, 48
        // bytes encode at once.
        if (length < left) {
            input.bytes.copyInto(buffer, position, offset, offset + length)
            position += length
            return null
        }
        input.bytes.copyInto(buffer, position, offset, offset + left)
        // the buffer is full: read it as little-endian 16-bit PCM and encode one frame
        ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
        val output = codec.aacByteEncode(samples, samples.size)
        position = 0
        // These are the bytes past the completed frame. For example, length 100 with left 48
        // leaves 52 for the recursive call, which either buffers them or encodes more frames.
        val sub = length - left
        if (sub <= 0) return output?.let(::DataSourceData)
        val subResult = encode(input, offset + left, sub)
        return when {
            // Puts this frame's output ahead of the later frames' output; if this output is empty,
            // the result defers to subResult.
            subResult != null && output != null && output.isNotEmpty() -> when {
                subResult.size != 0 -> {
                    val merge = output.size + subResult.size
                    val byteArray = ByteArray(merge)
                    // 合并前面
                    for (i in 0 until merge) {
                        byteArray[i] = if (i < output.size) {
                            output[i]
                        } else {
                            subResult.bytes[i - output.size]
                        }
                    }
                    DataSourceData(byteArray)
                }

                else -> DataSourceData(output)
            }

            subResult == null && output != null -> DataSourceData(output)
            else -> subResult
        }
    }

    override fun release() {
        // compareAndSet lets only the first call uninitialise the native encoder.
        if (!refGuard.compareAndSet(false, true)) return
        codec.aacEncoderUninit()
    }
}
