/*
 * Reads one TTS bag's audio from a local file described by an AudioFileRequest and chooses a
 * reader for it. The request comes from prepareRequest at construction or, if that gave null, from
 * fetchRequest during prepare. Reads start at segment.fileSize plus position in the file and stop
 * once position reaches segment.durationMs, so those two fields act as the data's start and
 * length. The file is opened lazily and reopened after an IOException. Looping requests are read
 * as raw PCM, and all others go to a codec renderer.
 */
package app.audio.source

import android.content.Context
import app.audio.codec.AudioRender
import app.audio.codec.CodecAudioRenderer
import app.audio.codec.PcmAudioSource
import app.audio.AudioMeta
import app.central.AppLoggers
import app.util.safeClose
import audio.playback.AudioFileRequest
import audio.playback.TtsService
import com.tencent.wehear.audio.domain.TTSBag
import java.io.IOException
import java.io.RandomAccessFile

class TtsFileStream(
    val context: Context,
    val ttsProvider: TtsService,
    val bag: TTSBag,
) : AudioDataSource {
    var file: RandomAccessFile? = null
    override var position = 0L
        private set
    internal var cachedDuration = -1L
    internal var segment: AudioFileRequest? = ttsProvider.prepareRequest(bag)
    /**
     * Start of this segment on the playlist timeline, written by TtsAudioStream.computeOffsets.
     */
    var startOffset = 0L

    @Throws(IOException::class)
    override fun prepare() {
        // Makes two guarded attempts, then a last unguarded fetch, so a third failure propagates;
        // a request that is already present ends prepare at once.
        var attempt = 1
        while (attempt < 3) {
            try {
                if (segment == null) {
                    segment = ttsProvider.fetchRequest(bag)
                }
                return
            } catch (e: Throwable) {
                AppLoggers.get().w("Basic", "retry: failed in time ${attempt - 1}", e)
                attempt++
            }
        }
        if (segment == null) {
            segment = ttsProvider.fetchRequest(bag)
        }
    }

    @Throws(IOException::class)
    private fun openFile() {
        if (file != null) {
            return
        }
        segment?.let { seg ->
            val f = RandomAccessFile(seg.fileName, "r")
            f.seek(seg.fileSize + position)
            file = f
        }
    }

    override fun open2() {
    }

    override fun close() {
        file?.let {
            it.safeClose()
        }
        file = null
    }

    /**
     * Checks in order: a positive cached value, the PCM byte-count formula, a positive expireAt,
     * the last chunk offset, then the service's estimate from the text length.
     */
    val duration: Long
        get() {
            if (cachedDuration > 0) {
                return cachedDuration
            }
            val seg = segment
            if (seg != null && seg.looping) {
                // raw 16 kHz PCM: derive the duration from the byte count
                return seg.durationMs * 8 * 1000 / 16000 / 16 / 1
            }
            val e = seg?.expireAt ?: -1L
            if (e > 0) {
                return e
            }
            if (seg?.chunkOffsets != null) {
                return seg.chunkOffsets!!.last()
            }

            return ttsProvider.calcDuration(bag.content.length.toLong())
        }

    override fun seekTo(newPosition: Long) {
        openFile()
        position = newPosition
        file?.seek(segment!!.fileSize + position)
    }

    /**
     * chunkOffsets holds timeline offsets within the bag and segmentOffsets holds offsets added to
     * bag.startIndex, in parallel lists. The last chunk below the inner offset picks the range.
     * With chunks 0, 500 and 1200, segs 0, 10 and 25, and bag indexes 100 to 140, an inner offset
     * of 800 gives 110 to 125, and 1500 gives 125 to 140.
     */
    override fun getBufferedRange(startOffset: Long): Pair<Int, Int>? {
        val seg = segment ?: return null
        val chunks = seg.chunkOffsets ?: return Pair(bag.startIndex, bag.endIndex)
        val segs = seg.segmentOffsets ?: return Pair(bag.startIndex, bag.endIndex)
        if (chunks.size != segs.size || chunks.isEmpty() || segs.isEmpty()) {
            return Pair(bag.startIndex, bag.endIndex)
        }
        val innerOffset = startOffset - this.startOffset
        for (i in chunks.size - 1 downTo 0) {
            val chunk = chunks[i]
            if (innerOffset > chunk) {
                if (i == chunks.size - 1) {
                   return Pair(bag.startIndex + segs[i].toInt(), bag.endIndex)
                } else {
                   return Pair(bag.startIndex + segs[i].toInt(), bag.startIndex + segs[i + 1].toInt())
                }
            }
        }
        // Reached when the inner offset is above no chunk, as with an offset of 0 when the first
        // chunk is 0.
        return Pair(bag.startIndex, bag.startIndex + segs[0].toInt())
    }

    override fun createReader(): AudioRender {
        val seg = segment!!
        val reader: AudioRender
        if (seg.looping) {
            val meta = AudioMeta(1)
            meta.setSampleRate(16000)
            meta.setChannelMask(4)
            meta.setEncoding(2)
            val pcm = PcmAudioSource(meta, this, 0L)
            pcm.volume = segment?.playbackSpeed ?: 1.0f
            reader = pcm
        } else {
            val codec = CodecAudioRenderer(context, this)
            reader = codec
            codec.volume = segment?.playbackSpeed ?: 1.0f
        }
        return reader
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        // Returns -1 once position reaches durationMs, and caps each read at the bytes left: with
        // durationMs 1000, position 900 and length 4096, only 100 bytes are read.
        val seg = segment ?: return -1
        if (position >= seg.durationMs) {
            return -1
        }
        openFile()
        return try {
            val len: Int
            if (length > (seg.durationMs - position).toInt()) {
                len = (seg.durationMs - position).toInt()
            } else {
                len = length
            }
            file!!.read(buffer, offset, len)
        } catch (e: IOException) {
            close()
            openFile()

            val len: Int
            if (length > (seg.durationMs - position).toInt()) {
                len = (seg.durationMs - position).toInt()
            } else {
                len = length
            }
            file!!.read(buffer, offset, len)
        }.also {
            // Only positive counts advance position, so a -1 at end of file leaves it unchanged.
            if (it > 0) position += it
        }
    }

    override val isBufferReady: Boolean get() {
        return segment != null || ttsProvider.canPlay(bag)
    }

    override val mimeType: String get() {
        val fmt = segment?.audioFormat
        if (fmt.isNullOrBlank()) {
            return "ogg"
        }
        return fmt
    }

    override val startMs: Long get() {
        return -1L
    }

    override val endMs: Long get() {
        return -1L
    }

    override val contentId: String get() {
        val t1 = bag.content
        val fileName = segment?.fileName
        val off = segment?.fileSize
        val size = segment?.durationMs
        return "text = $t1; file = $fileName; offset=$off; size = $size"
    }

    override fun length(): Long {
        return segment?.durationMs ?: -1L
    }

    override fun scaleGain(gain: Float): Float {
        return gain
    }

    override fun release() {
    }
}
