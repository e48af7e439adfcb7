package app.flogger

import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile

/**
 * Appends lines to the file [fileName] in [dirPath], making the folder and the file again when
 * they are gone (after a backup moved the file away). Entries below [minLevel] (android.util.Log
 * levels) are not written. Lines are plain text: the report upload reads them back line by line
 * as they were written, so [privateKey] is not applied to them here.
 *
 * Every file operation holds this object's lock, so a caller holding it sees no write in between.
 */
class FileAppender(dirPath: String, fileName: String, private val minLevel: Int, privateKey: String) {
    val file = File(dirPath, fileName)

    fun isLoggable(level: Int): Boolean = level >= minLevel

    @Synchronized
    fun append(text: String) {
        file.parentFile?.mkdirs()
        FileOutputStream(file, true).use { it.write((text + "\n").toByteArray()) }
    }

    @Synchronized
    fun size(): Long = file.length()

    /**
     * Cuts the file down to at most its last [bytes] bytes, starting at a whole line.
     */
    @Synchronized
    fun keepLast(bytes: Long) {
        val length = file.length()
        if (length <= bytes) return
        val tmp = File(file.path + ".tmp")
        RandomAccessFile(file, "r").use { raf ->
            raf.seek(length - bytes)
            // Skips the rest of the line the cut falls in
            raf.readLine()
            FileOutputStream(tmp).use { out ->
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    val read = raf.read(buffer)
                    if (read <= 0) break
                    out.write(buffer, 0, read)
                }
            }
        }
        if (!tmp.renameTo(file)) {
            tmp.delete()
        }
    }
}
