package app.datasource2

import app.getTracker
import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/**
 * Copies a picked audio file into a sketch directory as part files of [PART_SIZE] bytes, at most
 * [maxPartCount] of them (the last takes the rest), so it can be uploaded like a recording.
 * A voice room instead attaches its encoder and writes each frame through [openStream]: a part is
 * finished once more than [maxPartBytes] were written to it, and the next frame opens a new one.
 */
class LocalFileCopier(
    val directory: Directory,
    private val maxPartCount: Int,
    private val autoCloseSource: Boolean,
) : SketchSource by DirectorySketchSource(directory), Closeable {

    private var input: InputStream? = null

    /** Makes the directory; a given stream is used as the source of the next copy. */
    fun prepare(source: InputStream?) {
        directory.ensureExists()
        input = source
    }

    suspend fun copy(uri: UriRef) {
        val stream = input ?: uri.uri.openInput(getTracker().getApplication().contentResolver)
        try {
            val buffer = ByteArray(8 * 1024)
            var index = 0
            var eof = false
            while (!eof) {
                var written = 0L
                DirectorySketchSource.partFile(directory, index).outputStream().use { out ->
                    while (index == maxPartCount - 1 || written < PART_SIZE) {
                        val cnt = stream.read(buffer)
                        if (cnt < 0) {
                            eof = true
                            break
                        }
                        out.write(buffer, 0, cnt)
                        written += cnt
                    }
                }
                if (written == 0L && index > 0) DirectorySketchSource.partFile(directory, index).delete()
                index++
            }
        } finally {
            if (input == null || autoCloseSource) stream.close()
        }
    }

    fun release() {
        input = null
    }

    /** Bytes after which a recorded part is finished. */
    var maxPartBytes: Long = PART_SIZE

    /** Recorded part files in write order. */
    val parts = ArrayList<File>()

    /** Bytes written to the current recorded part. */
    var writtenBytes = 0L

    /** Raw bytes the recording took in, before any encoding. */
    var sourceBytes = 0L

    /** The open recorded part, or null once it is finished. */
    var currentOutput: OutputStream? = null

    /** Encodes the recorded frames before they are written, once attached. */
    var encoder: Encoder2? = null
        private set

    /** Gets each raw frame as well, when one is set. */
    var library: OutputStream? = null
        private set

    @Volatile
    var isOpen = false
        private set

    fun attach(encoder: Encoder2) {
        directory.ensureExists()
        this.encoder = encoder
        isOpen = true
    }

    /** The open recorded part, or a new one when the last is finished. */
    fun openStream(): OutputStream = currentOutput ?: DirectorySketchSource.partFile(directory, parts.size).let { file ->
        parts.add(file)
        writtenBytes = 0
        file.outputStream().also { currentOutput = it }
    }

    override fun close() {
        synchronized(this) {
            currentOutput?.let {
                it.flush()
                it.close()
            }
            currentOutput = null
            if (autoCloseSource) library?.close()
            isOpen = false
        }
    }

    companion object {
        const val PART_SIZE = 5L * 1024 * 1024
    }
}
