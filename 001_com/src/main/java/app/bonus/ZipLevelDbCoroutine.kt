/*
 * Builds levelDB.zip in a "shared" folder, on external app storage when it is mounted and in
 * internal files otherwise, then shares it from the main thread. Failures in either step are
 * logged, not thrown, and the share still runs when zipping failed.
 */
package app.bonus

import android.app.Activity
import android.os.Environment
import app.central.AppLoggers.defaultLogger
import app.text.zipSourceDir
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ZipLevelDbCoroutine(private val activity: Activity) {
    
    class ShareLevelDbCoroutine(private val activity: Activity, private val zipPath: String) {

        suspend fun run() {
            try {
                BonusHelper.shareZipFile(activity, zipPath)
            } catch (e: Throwable) {
                defaultLogger.error("BonusHelper", "zipLevelDbFiles: share failed", e)
            }
        }
    }

    companion object {

        private const val TAG = "BonusHelper"
    }

    suspend fun run() {
        // mkdirs makes the folder when it is absent and does nothing when it already exists.
        val sharedDir = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            File(activity.getExternalFilesDir(""), "shared").apply { mkdirs() }
        } else {
            File(activity.filesDir, "shared").apply { mkdirs() }
        }
        val zipFile = File(sharedDir, "levelDB.zip")
        val zipPath = zipFile.absolutePath
        try {
            zipPath.zipSourceDir()
        } catch (e: Throwable) {
            defaultLogger.error(TAG, "zipLevelDbFiles: failed", e)
        }
        // Sharing switches to the main dispatcher, while zipping stays on the caller's dispatcher.
        withContext(Dispatchers.Main) {
            ShareLevelDbCoroutine(activity, zipPath).run()
        }
    }
}
