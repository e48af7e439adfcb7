/*
 * Base for sources that read a local file through the shared fileStream. Subclasses open that
 * stream in open2 and supply length(), and read, seekTo, position and close all go through it.
 * Gain passes through unchanged, and no buffered range is reported.
 */
package app.audio.source

import app.util.safeClose
import java.io.EOFException
import java.io.IOException
import java.io.RandomAccessFile
import kotlin.Pair

internal abstract class AbstractAudioDataSource : AudioDataSource {
    override fun scaleGain(gain: Float): Float {
        return gain
    }

    override val startMs: Long = -1
    override val endMs: Long = -1
    override val mimeType: String? = null
    override val contentId: String? = null
    var fileStream: RandomAccessFile? = null

    override val position: Long
        get() {
            // Returns -1 when no stream is open, that is before open2 or after close.
            return fileStream?.filePointer ?: -1L
        }

    @Throws(IOException::class)
    override fun read(buff: ByteArray, offset: Int, len: Int): Int {
        return fileStream?.read(buff, offset, len) ?: 0
    }

    /**
     * Offsets equal to or past length() are rejected, so for an empty or missing file every seek
     * throws.
     */
    override fun seekTo(offset: Long) {
        if (offset >= length()) {
            throw EOFException("Seek out of range")
        }
        fileStream?.seek(offset)
    }

    override fun close() {
        fileStream?.safeClose()
        fileStream = null
    }

    override fun release() {
    }

    override fun prepare() {

    }

    override fun getBufferedRange(ms: Long): Pair<Int, Int>? {
        return null
    }
}
