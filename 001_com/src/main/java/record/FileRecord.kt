package record

import android.content.Context
import android.media.AudioFormat
import app.audio.AudioMeta
import app.audio.source.AudioDataSource
import app.audio.source.FileAudioDataSource
import app.audio2.measureBytesLevel
import app.state.RecordLoadCoroutine
import java.io.File
import java.io.FileOutputStream

/**
 * Keeps the PCM in dir/<name>.pcm (without a name, named after the current time), or in dir/fileName.
 */
class FileRecord(
    context: Context,
    dir: File,
    private val params: RecordParams,
    name: String?,
    fileName: String = (name ?: "record_${System.currentTimeMillis()}") + ".pcm",
) : Record {

    val file: File = File(dir.apply { mkdirs() }, fileName)

    private val output = FileOutputStream(file, true)

    override val duration: Long
        get() = params.durationOf(file.length())

    @Synchronized
    override fun write(buff: ByteArray, length: Int) {
        output.write(buff, 0, length)
    }

    override fun audioSource(): AudioDataSource {
        val meta = AudioMeta(1).apply {
            sampleRate = params.sampleRate
            channelMask = if (params.channels == 1) AudioFormat.CHANNEL_OUT_MONO else AudioFormat.CHANNEL_OUT_STEREO
            encoding = AudioFormat.ENCODING_PCM_16BIT
        }
        return FileAudioDataSource(file.absolutePath, meta)
    }

    override fun loadRecord(): RecordLoadCoroutine {
        val levels = ArrayList<Int>()
        if (file.exists()) {
            val buffer = ByteArray(params.frameBytes)
            file.inputStream().buffered().use { input ->
                // A trailing partial frame gets no level.
                while (input.readNBytes(buffer, 0, buffer.size) == buffer.size) {
                    levels.add(measureBytesLevel(buffer, 0, buffer.size))
                }
            }
        }
        return RecordLoadCoroutine(levels, params.frameLengthMs)
    }

    @Synchronized
    override fun close() {
        output.close()
    }
}
