package app.report

import app.central.TokenSource
import app.text.logDirPath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The app's log files as the content of a log upload: fetchToken packs the log folder into one
 * zip under [packDir] and gives its path, which CosUploader.uploadFile sends; clear deletes the
 * packs made so far.
 */
class LogFileTokenSource(private val packDir: File) : TokenSource {
    override fun clear() {
        packDir.listFiles()?.forEach { it.delete() }
    }

    override suspend fun fetchToken(): String = withContext(Dispatchers.IO) {
        packDir.mkdirs()
        val pack = File(packDir, "log-${System.currentTimeMillis()}.zip")
        val logDir = File(logDirPath)
        ZipOutputStream(pack.outputStream()).use { zip ->
            logDir.walkTopDown().filter { it.isFile }.forEach { file ->
                zip.putNextEntry(ZipEntry(file.relativeTo(logDir).path))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        pack.absolutePath
    }
}
