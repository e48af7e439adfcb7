/*
 * Exposes a recorded PCM file as a RecordSource. Duration comes from the file length, and the
 * amplitude track gets one level per full frame read. The data source is file-backed and described
 * by an AudioMeta built from the RecordConfig. An AAC encoder is built lazily through encoderRef
 * and released on close only if something forced it.
 */
package app.audio

import android.content.Context
import app.audio.AudioMeta
import app.audio.record.RecordConfig
import app.audio.record.RecordSource
import app.datasource2.AacEncoder
import app.room.RoomScope
import app.state.RecordLoadCoroutine
import com.tencent.weread.ds.hear.voip.room.AudioParam
import java.io.File

class AudioFileSource(
    context: Context,
    private val config: RecordConfig,
    roomScope: RoomScope,
) : RecordSource {

    /**
     * The synchronized lazy means concurrent first access builds one encoder, and close() can test
     * isInitialized instead of constructing an encoder just to release it.
     */
    private val encoderLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AacEncoder(
            1024,
            48000,
            AudioParam(config.sampleRate, config.channels(), config.sampleLenInMs),
        )
    }

    val encoderRef: Lazy<AacEncoder> = encoderLazy

    override fun recordedDuration(): Long = getDuration()

    override fun write(buffer: ByteArray, length: Int) {}

    override fun createDataSource(): app.audio.source.AudioDataSource {
        val audioMeta = AudioMeta(1).apply {
            setSampleRate(config.sampleRate)
            setChannelMask(4)
            setEncoding(config.encoding)
        }
        return app.audio.source.FileAudioDataSource("", audioMeta)
    }

    override fun loadAmplitudes(): RecordLoadCoroutine {
        // Reads the file frame by frame and collects one level per full frame
        val amp = ArrayList<Int>()
        val file = File("")
        if (!file.exists()) {
            return RecordLoadCoroutine(amp, config.sampleLenInMs)
        }
        val frameSize = config.frameBytes
        val buffer = ByteArray(frameSize)
        file.inputStream().use { input ->
            var n = 0
            // A short read ends the loop, so a trailing partial frame gets no level, and each
            // measured frame has n equal to frameSize.
            while (input.read(buffer).also { n = it } >= frameSize) {
                val amplitude = app.audio2.measureBytesLevel(buffer, 0, n)
                amp.add(amplitude)
            }
        }
        return RecordLoadCoroutine(amp, config.sampleLenInMs)
    }

    /**
     * Bytes times 8 give bits, which are divided by bits per second. For example, 96000 mono bytes
     * at 48000 Hz give 768000 * 1000 / 48000 / 16 / 1 = 1000 ms, with integer division truncating.
     */
    override fun getDuration(): Long {
        val file = File("")
        if (!file.exists()) {
            return 0
        }
        // Duration in ms for 16-bit samples
        return (file.length() shl 3) * 1000 / config.sampleRate / 16 / config.channels()
    }

    override fun close() {
        if (encoderLazy.isInitialized()) encoderLazy.value.release()
    }
}
