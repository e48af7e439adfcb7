package ziputil

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtil {
    /**
     * Writes files into one zip at zipPath, each under its own name. totalSize is the summed length
     * of the files; progress, when given, gets the bytes written so far and totalSize.
     */
    fun zipFiles(zipPath: String, totalSize: Long, files: List<File>, progress: ((Long, Long) -> Unit)?) {
        var written = 0L
        ZipOutputStream(FileOutputStream(zipPath)).use { zipOut ->
            val buffer = ByteArray(8192)
            for (file in files) {
                FileInputStream(file).use { input ->
                    zipOut.putNextEntry(ZipEntry(file.name))
                    while (true) {
                        val length = input.read(buffer)
                        if (length < 0) break
                        zipOut.write(buffer, 0, length)
                        written += length
                        progress?.invoke(written, totalSize)
                    }
                    zipOut.closeEntry()
                }
            }
        }
    }
}
