/*
 * Supplies a font that is fetched at run time. preload queues a unique WorkManager job, giving the
 * download worker the URL, a fixed target path and the expected size. loadTypeface later builds
 * the typeface from that file. A file counts as ready only when it exists at exactly the
 * descriptor's byte size. The built typeface is cached; a failed read deletes the file and is
 * counted, and after four failures no more loads are attempted.
 */
package app.font

import android.app.Application
import android.graphics.Typeface
import android.os.Environment
import android.util.Log
import androidx.work.workDataOf
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.central.WorkConstraints
import app.emoji.EmojiPopulator
import com.tencent.wehear.module.font.FontDownloadWorker
import java.io.File
import java.util.concurrent.TimeUnit
import org.koin.core.context.GlobalContext

class RemoteTypeface(
    descriptor: FontDescriptor,
    val url: String,
    segment: Int
) : FontSource(descriptor) {

    /**
     * Once set, isReady and loadTypeface return at once without touching the file.
     */
    var typeface: Typeface? = null

    /**
     * Builds <root>/fonts/[segment_]<fontName>, where root is the external files dir when external
     * storage is mounted and the internal files dir otherwise. For example, segment 2 with
     * SourceHanSerifCN-Bold.otf gives .../fonts/2_SourceHanSerifCN-Bold.otf, while segment 0 drops
     * the prefix.
     */
    private fun getStoragePath(context: Application, segment: Int): String {
        val indexPath = StringBuilder()
        val rootDir = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            context.getExternalFilesDir("")
        } else {
            context.filesDir
        }
        val fontsDirectory = File(rootDir, "fonts").also {
            EmojiPopulator.instance.ensureDirectory(it)
        }
        indexPath.append(fontsDirectory.absolutePath).append(File.separator)
        if (segment > 0) {
            indexPath.append(segment).append("_")
        }
        indexPath.append(descriptor.fontName)
        return indexPath.toString()
    }

    /**
     * Computed once during construction, which needs Koin started with an Application registered;
     * the path does not change afterwards.
     */
    val storagePath = getStoragePath(
        getKoin().scopeRegistry.rootScope.get(Application::class, null, null) as Application, segment
    )

    override fun isReady(): Boolean {
        return if (typeface != null) {
            true
        } else {
            val file = File(storagePath)
            // A size mismatch, such as a partly written file, means not ready.
            file.exists() && file.length() == descriptor.fileSize
        }
    }

    override fun preload() {
        Log.i("cginetest", "load: ${descriptor.fontName}")
        // Nothing is queued when the typeface is cached or the complete file is already on disk.
        if (!isReady()) {
            val inputData = workDataOf(
                "url" to url,
                "storage_path" to storagePath,
                "size" to descriptor.fileSize
            )
            val koin = GlobalContext.getOrNull() ?: throw IllegalStateException("KoinApplication has not been started")
            val workManager = koin.scopeRegistry.rootScope.get(WorkManager::class, null, null) as WorkManager
            // The request carries the input data and the unmetered constraints, and retries back
            // off linearly starting from one minute.
            val request = OneTimeWorkRequest.Builder(FontDownloadWorker::class.java)
            request.setInputData(inputData)
            request.setConstraints(WorkConstraints.unmeteredRequest.build())
            // Unique work per font name; an already queued download is kept
            workManager.enqueueUniqueWork(descriptor.fontName, ExistingWorkPolicy.KEEP, request.setBackoffCriteria(BackoffPolicy.LINEAR, 1L, TimeUnit.MINUTES).build()).result
        }
    }

    /**
     * Loading is tried while this is at most 3, so the fourth failed read stops further attempts
     * for the lifetime of this object.
     */
    var failCount = 0

    override fun loadTypeface(): Typeface? {
        if (typeface == null && failCount <= 3) {
            if (isReady()) {
                val file = File(storagePath)
                try {
                    val size = file.length()
                    // The size is checked again because the file may have changed since isReady; a
                    // null result from createFromFile leaves typeface unset without counting a
                    // failure.
                    if (size == descriptor.fileSize) {
                        typeface = Typeface.createFromFile(storagePath)?.apply {
                            // apply runs only for a non-null typeface and clears earlier failures.
                            failCount = 0
                        }
                    }
                } catch (e: Throwable) {
                    // An unreadable file is removed so that it is no longer reported as ready
                    if (file.exists()) {
                        file.delete()
                    }
                    failCount++
                }
            }
        }
        return typeface
    }


}
