/*
 * Downloads a zipped font file and installs it at a given path as a WorkManager coroutine job,
 * using the injected OkHttp client on the IO dispatcher. The response body goes to a temporary
 * file in the cache dir, which is then unzipped so that each accepted entry is written onto the
 * destination path. The result is judged by comparing the installed file's length with the
 * expected size. A non-successful HTTP status is reported as failure, while a missing body, a size
 * mismatch or any thrown error leads to a retry.
 */
package com.tencent.wehear.module.font

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.activity.LogTagOwner
import app.central.AppLoggers
import app.di.ServiceKeys
import com.facebook.common.file.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okio.buffer
import okio.sink
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class FontDownloadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params),
    KoinComponent, LogTagOwner {

    /**
     * Resolved lazily through Koin under the session-free client key, so it is only looked up the
     * first time doWork runs.
     */
    private val okHttpClient: OkHttpClient by inject(ServiceKeys.sessionFreeOkHttpClient)

    override suspend fun doWork(): Result {
        // Both keys are required; a missing one throws here, before the try block, so it is not
        // turned into a retry.
        val url = inputData.getString("url")!!
        val filePath = inputData.getString("storage_path")!!
        // A missing size, or one stored as a non-Long type, becomes 0, so the length check only
        // passes for an empty file.
        val size = inputData.keyValueMap["size"] as? Long ?: 0L
        val request = okhttp3.Request.Builder()
            .url(url)
            .build()

        return try {
            withContext(Dispatchers.IO) {
                val response = okHttpClient.newCall(request).execute()
                // Any non-2xx status fails the work permanently, with no retry.
                if (!response.isSuccessful) {
                    response.close()
                    return@withContext Result.failure()
                }
                val responseBody = response.body ?: run {
                    response.close()
                    return@withContext Result.retry()
                }
                // Size and timestamp in the name keep runs from sharing one cache file.
                val cacheFile = File(
                    applicationContext.cacheDir,
                    "font-${size}-${System.currentTimeMillis()}.tmp"
                )
                responseBody.source().use { input -> cacheFile.sink().buffer().use { output -> output.writeAll(input) } }

                AppLoggers.defaultLogger.info(TAG, "finished download font")

                val destFile = File(filePath)
                // Removed first so that an old file cannot pass the size check if the archive has
                // no accepted entry.
                if (destFile.exists()) {
                    destFile.delete()
                }
                // Each accepted entry is extracted to a temp file and then moved onto destFile
                ZipInputStream(FileInputStream(cacheFile)).use { zin ->
                    var entry: ZipEntry?
                    while (zin.nextEntry.also { entry = it } != null) {
                        entry?.let {
                            val name = it.name
                            // With several accepted entries, each replaces the previous one, so
                            // only the last one read stays at filePath.
                            if (!name.contains("../") && !name.contains("__MACOSX") && !entry!!.isDirectory) {
                                val tempZipDestFile = File(filePath + ".tmp")
                                if (tempZipDestFile.exists()) {
                                    tempZipDestFile.delete()
                                }
                                // copyTo on a ZipInputStream reads only the current entry's data.
                                FileOutputStream(tempZipDestFile).use { output -> zin.copyTo(output) }
                                FileUtils.rename(tempZipDestFile, destFile)
                            }
                        }
                    }
                }
                cacheFile.delete()
                AppLoggers.defaultLogger.info(TAG, "doWork: destFile.length()=${destFile.length()}, destSize=$size")
                val fs = destFile.length()
                // For example, a size of 524288 with a 524288-byte file succeeds, while 524280
                // bytes deletes the file and retries.
                if (fs == size) {
                    Result.success()
                } else {
                    destFile.delete()
                    Result.retry()
                }
            }
        } catch (e: Throwable) {
            AppLoggers.defaultLogger.error(TAG, "doWork: download font failed.", e)
            Result.retry()
        }
    }
}
