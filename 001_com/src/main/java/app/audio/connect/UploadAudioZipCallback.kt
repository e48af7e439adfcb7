/*
 * Handles the audio service's reply with a list of audio file paths. On code 200 with a non-empty
 * "ret" array, it zips the files into the cache directory on an IO coroutine, logs the count and
 * total size, uploads the zip and reports the uploaded path. Any other reply does nothing.
 */
package app.audio.connect

import android.app.Application
import android.os.Bundle
import com.tencent.wehear.core.report.LogCollect
import app.report.CosUploader
import app.central.AppLoggers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import archive.addToZip
import java.io.FileOutputStream
import java.util.zip.ZipOutputStream
import of.AppScope
import org.koin.core.context.GlobalContext

object UploadAudioZipCallback : (Int, Bundle?) -> Unit {

    override fun invoke(code: Int, bundle: Bundle?) {
        if (code == 200 && bundle != null) {
            val ret = bundle.getStringArray("ret")
            if (!ret.isNullOrEmpty()) {
                val application = GlobalContext.get().get<Application>()
                AppScope.appScope.launch(Dispatchers.IO) {
                    // The timestamp keeps each zip separate from earlier ones in the cache
                    // directory.
                    val zipFile = File(application.cacheDir, "audio-${System.currentTimeMillis()}.zip")
                    val zipPath = zipFile.absolutePath
                    var allSize = 0L
                    val sourceList = mutableListOf<File>()
                    ret.forEach {
                        val file = File(it)
                        // File.length is 0 for a missing path, so allSize counts only existing
                        // files, while sourceList.size in the log also counts missing ones.
                        allSize += file.length()
                        sourceList.add(file)
                    }
                    // Every existing path goes in at the top of the zip, a folder with its content.
                    ZipOutputStream(FileOutputStream(zipPath).buffered()).use { zip ->
                        sourceList.filter { it.exists() }.forEach { addToZip(zip, it, "") }
                    }
                    AppLoggers.logger().i("UploadAudioZipCallback", "zipped ${sourceList.size} files, $allSize bytes, to $zipPath")
                    val cosPath = CosUploader.uploadFile(zipPath)
                    LogCollect.logAppUpload(4, cosPath)
                }
            }
        }
    }
}
