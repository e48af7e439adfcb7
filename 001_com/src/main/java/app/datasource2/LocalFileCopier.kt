package app.datasource2

import app.getTracker
import java.io.InputStream

/**
 * Copies a picked audio file into a sketch directory as part files of [PART_SIZE] bytes, at most
 * [maxPartCount] of them (the last takes the rest), so it can be uploaded like a recording.
 */
class LocalFileCopier(
    val directory: Directory,
    private val maxPartCount: Int,
    private val autoCloseSource: Boolean,
) : SketchSource by DirectorySketchSource(directory) {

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

    companion object {
        const val PART_SIZE = 5L * 1024 * 1024
    }
}
