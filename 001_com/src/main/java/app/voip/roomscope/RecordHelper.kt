/*
 * Finds the debug recording folder for one owner and packs its PCM files into a single output.zip,
 * reusing that zip if it already exists. getRecordDir picks external app storage when it is
 * mounted, otherwise internal storage, and ensures recorder/debug exists. generateRoomAudioZip
 * resolves the owner folder under it, waits once if the folder is missing, and returns the zip
 * path or null.
 */
package app.voip.roomscope

import android.content.Context
import android.os.Environment
import app.di.modules.ExtensionFileFilter
import kotlinx.coroutines.delay
import ziputil.ZipUtil
import java.io.File

object RecordHelper {

    suspend fun generateRoomAudioZip(context: Context, ownerName: String): String? {
        val debugFolder = File(getRecordDir(context), ownerName)
        if(!debugFolder.exists() || !debugFolder.isDirectory) {
            // The folder may not exist yet, so the same path is checked again one second later
            // before giving up with null.
            delay(1000)
            // retry
            val retryFolder = File(getRecordDir(context), ownerName)
            if(!retryFolder.exists() || !retryFolder.isDirectory) {
                return null
            }
        }
        // first try check zip file
        val zipFile = File(debugFolder, "output.zip")
        if(zipFile.exists()) {
            return zipFile.absolutePath
        }

        val pcmFiles = debugFolder.listFiles(ExtensionFileFilter.pcmFilter)?.asList()
        if (pcmFiles.isNullOrEmpty()) {
            return null
        }
        // The size passed to ZipUtil is the sum of all file lengths, skipping null entries; for
        // example, PCM files of 3200 and 1600 bytes give 4800.
        val maxSize = pcmFiles.fold(0L) { acc, next ->
            if (next != null) acc + next.length() else acc
        }
        ZipUtil.zipFiles(
            zipFile.absolutePath,
            maxSize,
            pcmFiles,
            null
        )
        return zipFile.absolutePath
    }

    fun getRecordDir(context: Context): File {
        val dir = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            File(context.getExternalFilesDir(""), "recorder").absolutePath
        } else {
            File(context.filesDir, "recorder").absolutePath
        }
        val targetDir = File(dir, "debug")
        // mkdirs runs on every call, so the directory is created before callers use it; its result
        // is not checked.
        targetDir.mkdirs()
        return targetDir
    }
}
