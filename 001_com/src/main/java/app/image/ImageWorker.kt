/*
 * Saves a bitmap to shared storage and reports the outcome through replaceable callbacks. Callers
 * set the name, format and callbacks through chained setters or the property aliases, then call
 * save. On Android Q and later, with the default empty options.b, save inserts the image through
 * MediaStore on the calling thread. Otherwise saveAsync checks the storage permissions, may hand a
 * SaveCallback to the permission-request callback so the save can retry after a grant, and writes
 * the file with saveToFile on an IO coroutine, reporting back on the main thread.
 */
package app.image

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.image.SaveOptions
import androidx.activity.result.ActivityResultCallback
import app.callback.SaveCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal class ImageWorker(private val context: Context) {

    // b: 保存路径, c: 文件名, a: 压缩质量, d: 压缩格式
    val options = SaveOptions(
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ""
      else Environment.getExternalStorageDirectory().absolutePath + File.separator + context.packageName, "",
      100, Bitmap.CompressFormat.JPEG
    )
    /**
     * Starts with empty actions so the callbacks can be invoked without null checks;
     * permissionRequest is nullable, and saveAsync and save both branch on whether it is set.
     */
    @JvmField val callbacks = SaveCallbacks(null, DefaultFailAction, NoopStringAction,
      DefaultDenyAction)

    @Throws(IllegalArgumentException::class)
    private fun checkFileName() {
        // An empty name throws IllegalArgumentException. save turns it into the fail callback on
        // the file path, but lets it reach the caller on the MediaStore path.
        if ((options.c as String).isEmpty())
            throw IllegalArgumentException("file name cannot be empty")
    }

    /**
     * Each setter returns this, so calls can be chained before save.
     */
    fun setFileName(name: String): ImageWorker {
        options.c = name
        return this
    }

    fun setFailCallback(fail: () -> Unit): ImageWorker {
        callbacks.fail = fail
        return this
    }

    fun setPermissionDenyCallback(permissionDeny: () -> Unit): ImageWorker {
        callbacks.permissionDeny = permissionDeny
        return this
    }

    /** The second argument of the share screens' calls is always null and not used. */
    constructor(context: Context, @Suppress("UNUSED_PARAMETER") owner: Any?) : this(context)

    // The same settings under the names the share screens use.
    @set:JvmName("assignFileName")
    var fileName: String
        get() = options.c
        set(value) {
            options.c = value
        }

    fun setFormat(format: Bitmap.CompressFormat): ImageWorker {
        options.d = format
        return this
    }

    /** request asks for the storage permission and hands the grant results to the callback. */
    fun setPermissionRequestCallback(request: (ActivityResultCallback<Map<String, Boolean>>) -> Unit): ImageWorker {
        callbacks.permissionRequest = request
        return this
    }

    fun setPermissionCallback(request: (ActivityResultCallback<Map<String, Boolean>>) -> Unit): ImageWorker =
        setPermissionRequestCallback(request)

    /**
     * Returns the same SaveCallbacks instance, so any change made through it affects this worker.
     */
    val permissionHelper: SaveCallbacks get() = callbacks

    var onPermissionDeny: () -> Unit
        get() = callbacks.permissionDeny
        set(value) {
            callbacks.permissionDeny = value
        }

    var onSuccess: (String) -> Unit
        get() = callbacks.success
        set(value) {
            callbacks.success = value
        }

    var onFail: () -> Unit
        get() = callbacks.fail
        set(value) {
            callbacks.fail = value
        }

    fun setSuccessCallback(succ: (String) -> Unit): ImageWorker {
        callbacks.success = succ
        return this
    }

    private fun isPublicStoragePath(): Boolean {
        val path = options.b as String
        // An empty path counts as public; on Q and later the default path is empty, which sends
        // save to MediaStore.
        if (path.isEmpty()) return true

        // The prefix match ignores case, and a null DCIM path becomes an empty prefix that every
        // path starts with. The pre-Q default, the external storage root plus the package name,
        // matches the second prefix and so counts as public.
        val dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)?.absolutePath
//            这里是忽略大小写的
        return path.isNotEmpty() && (path.startsWith(dcimPath ?: "", true)
                || path.startsWith(Environment.getExternalStorageDirectory().absolutePath, true))
    }

    @Throws(SecurityException::class, IllegalArgumentException::class)
    private fun saveAsync(bitmap: Bitmap, notifyResult: Boolean) {
//        存储名称检查，会抛出IllegalArg异常
        checkFileName()

        // Only public paths need the storage permissions, and an external storage that is not
        // emulated is handled like a missing grant.
        if (isPublicStoragePath()) {
            if ((context.checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
                    != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                    != PackageManager.PERMISSION_GRANTED
                    || !Environment.isExternalStorageEmulated())
            ) {
                // Without a request callback the save cannot go on and throws SecurityException.
                // With one, SaveCallback reruns this method after the user answers, and the
                // current call returns without saving.
                val request = callbacks.permissionRequest
                if (request == null) {
                    throw SecurityException("you must request WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE permission in your AndroidManifest.xml and you code")
                } else {
                    request.invoke(SaveCallback(this, bitmap, notifyResult))
                    return
                }
            }
        }

        // The write runs on an IO coroutine that is not tied to any lifecycle, and the result
        // callbacks are switched to the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val pathName: String = saveToFile(bitmap)
                if (notifyResult) {
                    withContext(Dispatchers.Main) {
                        // An empty path means compress returned false, so it is reported as a
                        // failure.
                        if (pathName.isNotEmpty()) {
                            callbacks.success(pathName)
                        } else {
                            callbacks.fail()
                        }
                    }
                }
            } catch (e: Throwable) {
                // Exceptions from saveToFile, such as the output file failing to open, end in fail
                // when notifyResult is set and are dropped otherwise.
                if (notifyResult) {
                    withContext(Dispatchers.Main) {
                        callbacks.fail()
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun saveToFile(bitmap: Bitmap): String {
        val folder = File(options.b as String)
        // The result of mkdirs is not checked; a folder that is still missing shows up when
        // FileOutputStream opens the file.
        if (!folder.isDirectory || !folder.exists()) {
            folder.mkdirs()
        }

        // The path is options.b, a separator, options.c and the extension from formatName; for
        // example "/sdcard/app", "cover" and PNG give "/sdcard/app/cover.png".
        val imageFile = File((options.b as String) + File.separator + (options.c as String) + "." + formatName(options.d as Bitmap.CompressFormat))
        val os = FileOutputStream(imageFile)

        // The stream is closed in finally even if compress throws, and the boolean from compress
        // becomes the result.
        val result = try {
            bitmap.compress(options.d as Bitmap.CompressFormat, options.a, os).also { os.flush() }
        } finally {
            os.close()
        }

        // The media scanner is asked to index the file whether or not compress succeeded.
        MediaScannerConnection.scanFile(context, arrayOf(imageFile.absolutePath), null, MediaScanListener(this))

        return if (result) imageFile.absolutePath else ""
    }

    /**
     * Runs on the caller's thread and reports success with the content Uri string, not a file path
     * as saveToFile does. A failed insert, a null descriptor and a false compress all end in fail.
     */
    fun saveToMediaStore(bitmap: Bitmap) {
//        存储名称检查
        checkFileName()

        val imageContentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DESCRIPTION, "image")
            // The display name is options.c without an extension, while the MIME type carries the
            // format, for example "image/png".
            put(MediaStore.Images.Media.DISPLAY_NAME, options.c as String)
//            【formatName】所输出的图像类型名称
            put(MediaStore.Images.Media.MIME_TYPE, "image/" + formatName(options.d as Bitmap.CompressFormat))
        }

        val imageUri: Uri? = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageContentValues)
        val savePath: Uri? = if (imageUri != null) {
            // use also closes the descriptor when the block ends, including when compress throws.
            context.contentResolver.openFileDescriptor(imageUri, "w", null)
                .use { parcelFileDescriptor ->
                    if (parcelFileDescriptor != null) {
                        val outputStream = FileOutputStream(parcelFileDescriptor.fileDescriptor)
//                    输出流进行压缩
                        val compressed = bitmap.compress(options.d as Bitmap.CompressFormat,
                            options.a, outputStream)
                        outputStream.close()
                        parcelFileDescriptor.close()
                        if (compressed) imageUri else null
                    } else {
                        null
                    }
                }
        } else {
            null
        }
//        最后检查结果
        if (savePath != null) {
            callbacks.success(savePath.toString())
        } else {
            callbacks.fail()
        }
    }

    @Throws(SecurityException::class, IllegalArgumentException::class)
    fun save(bitmap: Bitmap) {
        // On Q and later, public paths go through MediaStore. When a request callback is set, it
        // receives a callback that calls saveToMediaStore with this bitmap. Exceptions on this
        // branch reach the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isPublicStoragePath()) {
            val request = callbacks.permissionRequest
            if (request != null) {
                request.invoke { saveToMediaStore(bitmap) }
            } else {
                saveToMediaStore(bitmap)
            }
        } else {
            try {
                // notifyResult is true, so the write ends in success or fail unless a permission
                // request was handed off first.
                saveAsync(bitmap, true)
            }catch (e:Throwable) {
                // The SecurityException for a missing request callback and the
                // IllegalArgumentException for an empty name both become fail here.
                callbacks.fail()
            }
        }
    }

    /** Runs the save again when every requested permission was granted, else reports the denial. */
    private class SaveCallback(
        private val worker: ImageWorker,
        private val bitmap: Bitmap,
        private val notifyResult: Boolean
    ) : ActivityResultCallback<Map<String, Boolean>> {
        override fun onActivityResult(result: Map<String, Boolean>) {
            // An empty result map counts as a denial, as does any single false entry.
            if (result.isNotEmpty() && result.values.all { it }) {
                worker.saveAsync(bitmap, notifyResult)
            } else {
                worker.callbacks.permissionDeny()
            }
        }
    }

    /** The saved file is only handed to the media scanner; its result is not needed. */
    private class MediaScanListener(private val worker: ImageWorker) : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
        }
    }
}
