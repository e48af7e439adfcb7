/*
 * Shares files by first placing them in a .sandbox directory and then sending an ACTION_SEND
 * intent for that copy. zipAndShare packs several files into one archive, and shareSingleFile
 * copies one file. Both can prune stale entries first, write on Dispatchers.IO, then share.
 * sandboxDir is shared state: the first share call picks external or internal storage and creates
 * it, and later calls reuse it.
 */
package app.sandbox

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.system.Os
import androidx.core.content.FileProvider
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SandBox {
    var fileActionsProvider: ((file: File) -> List<QMUIQuickAction.Action>)? = null

    /**
     * Null until a share call creates it; clearStaleFiles does nothing while it is null.
     */
    var sandboxDir: File? = null

    /**
     * Deletes sandbox files that were last accessed more than 180 seconds ago.
     */
    fun clearStaleFiles() {
        // Seconds, to match st_atime. For example, a file last accessed at 1000 s is deleted once
        // now passes 1180 s.
        val now = System.currentTimeMillis() / 1000
        sandboxDir?.listFiles()?.forEach {
            if (now - Os.lstat(it.absolutePath).st_atime > 180) {
                it.delete()
            }
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    fun shareFile(context: Context, authority: String, file: File) {
        // From Android N, a FileProvider content URI under the given authority is used; older
        // versions get a plain file URI.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, authority, file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent().also {
            it.action = Intent.ACTION_SEND
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            it.addCategory(Intent.CATEGORY_DEFAULT)
            it.putExtra(Intent.EXTRA_STREAM, uri)
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // The MIME type comes from the content resolver and falls back to application/zip when
            // it is null or empty.
            val contentType: String = context.contentResolver.getType(uri).let {
                if (it.isNullOrEmpty()) {
                    "application/zip"
                } else {
                    it
                }
            }
            it.setType(contentType)
            // setDataAndType sets the URI and the type together, since setType alone clears the
            // data.
            it.setDataAndType(uri, it.type)
        }
        // Every activity that can handle the share is granted read access to the URI.
        val resInfoList: List<ResolveInfo> = context.packageManager.queryIntentActivities(intent, 0)
        for (resolveInfo: ResolveInfo in resInfoList) {
            val packageName: String = resolveInfo.activityInfo.packageName
            context.grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        // If no activity resolves, the method returns without sharing and without an error.
        if (context.packageManager.queryIntentActivities(intent, 0).size > 0) {
            context.startActivity(intent)
        }
    }

    suspend fun zipAndShare(context: Context, authority: String, files: List<File>, zipName: String, clear: Boolean) {
        if (clear) {
            clearStaleFiles()
        }
        // Directory creation and zipping run on the IO dispatcher; the cleanup above runs before
        // this, on the caller's dispatcher.
        val zipFile: File = withContext(Dispatchers.IO) {
            val appContext: Context = context.applicationContext
            if (sandboxDir == null) {
                sandboxDir = if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File(appContext.getExternalFilesDir(""), ".sandbox")
                } else {
                    File(appContext.filesDir, ".sandbox")
                }.also {
                    if (!it.exists()) {
                        it.mkdirs()
                    }
                }
            }
            // An existing archive with the same name is overwritten.
            val zipFile: File = File(sandboxDir, zipName)
            FileOutputStream(zipFile).use { fileOut ->
                ZipOutputStream(fileOut).use { zipOut ->
                    val buffer = ByteArray(BUFFER)
                    files.forEach {
                        FileInputStream(it).use { fis ->
                            val zipEntry = ZipEntry(it.name)
                            zipOut.putNextEntry(zipEntry)
                            var length: Int
                            // read returns -1 at end of stream; each chunk of up to BUFFER bytes
                            // is written as soon as it is read.
                            while (fis.read(buffer).also { len -> length = len } >= 0) {
                                zipOut.write(buffer, 0, length)
                            }
                        }
                    }
                }
            }
            zipFile
        }
        shareFile(context, authority, zipFile)
    }

    suspend fun shareSingleFile(context: Context, authority: String, file: File, autoClear: Boolean) {
        if (file.isDirectory) {
            // Directories are rejected before any cleanup or copying.
            throw RuntimeException("It's not a single file.")
        }
        if (autoClear) {
            clearStaleFiles()
        }
        val tempFile = withContext(Dispatchers.IO) {
            // Create sandbox directory.
            val appContext: Context = context.applicationContext
            if (sandboxDir == null) {
                sandboxDir = if (android.os.Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED
                    )
                ) {
                    File(appContext.getExternalFilesDir(""), ".sandbox")
                } else {
                    File(appContext.filesDir, ".sandbox")
                }.also {
                    if (!it.exists()) {
                        it.mkdirs()
                    }
                }
            }
            val tempFile: File = File(sandboxDir, file.name)
            // The copy keeps the source name and replaces any earlier copy that has that name.
            file.copyTo(tempFile, overwrite = true)
            tempFile
        }
        shareFile(context, authority, tempFile)
    }

    private const val BUFFER = 8192
}
