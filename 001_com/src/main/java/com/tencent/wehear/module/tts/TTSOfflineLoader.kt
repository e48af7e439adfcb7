/*
 * Downloads, unpacks and checks an offline speech-synthesis model, and starts the native
 * synthesizer once a matching model is installed. enqueueDownload schedules DownloadModelWorker as
 * unique work that runs only while connected and charging. The worker fetches the zip, checks its
 * size, extracts it into the directory from getModelDir, checks each manifest file's length, and
 * only then stores 6 under the wx_tts_version preference. initSynthesizer reads that same
 * preference and returns false until it equals 6, so callers must finish a download before
 * initialization can succeed. Every read and write of that preference is synchronized on the class
 * object.
 */
package com.tencent.wehear.module.tts

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.activity.LogTagOwner
import app.central.AppLoggers
import app.central.PrefsProvider
import app.compare.FileComparator
import app.di.ServiceKeys
import app.files.FileUtils
import app.emoji.EmojiPopulator.Companion.altInstance
import app.tts.TtsVoiceManifest
import com.qq.wx.offlinevoice.synthesizer.SynthesizerNative
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import okio.source
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object TTSOfflineLoader : LogTagOwner, KoinComponent {

    /**
     * Set right after System.loadLibrary returns, so the library is loaded at most once per
     * process, even when a later attempt returns false because no model is installed.
     */
    private var libraryLoaded = false

    /**
     * Read outside the lock as a fast path. It is set only inside synchronized(lock), after
     * SynthesizerNative.init returns.
     */
    private var initialized = false

    private val workManager: WorkManager by inject()
    private val prefs: PrefsProvider by inject()

    /**
     * Guards the library load and the native init in initSynthesizer.
     */
    private val lock = Any()

    /**
     * With ExistingWorkPolicy.KEEP, calling enqueueDownload again while work under this name is
     * pending or running adds no second download.
     */
    private const val WORK_NAME = "downloadTTSModel-6"

    /**
     * Input data keys that DownloadModelWorker.doWork reads back.
     */
    private const val URL_KEY = "url"
    private const val VERSION_KEY = "ver"

    /**
     * A builder is kept, so each enqueueDownload builds a fresh request from it. The version 6
     * here must match the checks in initSynthesizer and doWork. The linear backoff applies to
     * every Result.retry the worker returns.
     */
    private val downloadWorkRequest: OneTimeWorkRequest.Builder =
        OneTimeWorkRequestBuilder<DownloadModelWorker>()
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresCharging(true)
                    .build()
            )
            .setInputData(
                Data.Builder()
                    .putString(
                        URL_KEY,
                        "https://tts-files.example/app/public/wxtts/wxtts_6.zip"
                    )
                    .putInt(VERSION_KEY, 6)
                    .build()
            )
            .setBackoffCriteria(BackoffPolicy.LINEAR, 5, TimeUnit.MINUTES)

    /**
     * Double-checked: returns true at once if already initialized. Otherwise, under the lock, it
     * loads the library and returns false if the stored version is not 6, for example 0 before any
     * download. Only after the worker has written 6 does it pass the model directory path, as
     * default-charset bytes, to the native init.
     */
    fun initSynthesizer(context: Context): Boolean {
        if (initialized) {
            return true
        }
        synchronized(lock) {
            if (initialized) {
                return true
            }
            if (!libraryLoaded) {
                System.loadLibrary("hwTTS")
                libraryLoaded = true
            }
            // Same monitor the worker holds while writing the version, so this read does not
            // interleave with that write.
            val version: Int = synchronized(TTSOfflineLoader::class.java) {
                prefs.getSharedDefault()
                    .getInt("wx_tts_version", 0)
            }
            if (version != 6) {
                return false
            }
            val model = getModelDir(context)
            SynthesizerNative
                .init(model.absolutePath.toByteArray())
            initialized = true
            return true
        }
    }

    /**
     * The work runs later, once the network and charging constraints are met.
     */
    fun enqueueDownload() {
        workManager.beginUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, downloadWorkRequest.build())
            .enqueue()
    }

    /**
     * Builds WX_TTS/6/output under the app's private directory, creating each level through
     * altInstance.ensureDirectory. The worker extracts into this same path, and initSynthesizer
     * hands it to the native code.
     */
    fun getModelDir(context: Context): File {
        val versionDir = File(context.getDir("WX_TTS", Context.MODE_PRIVATE), "6")
        altInstance.ensureDirectory(versionDir)
        val outputDir = File(versionDir, "output")
        altInstance.ensureDirectory(outputDir)
        return outputDir
    }

    class DownloadModelWorker(context: Context, params: WorkerParameters) :
        CoroutineWorker(context, params), KoinComponent, LogTagOwner {

        private val okHttpClient: OkHttpClient by inject(qualifier = ServiceKeys.sessionFreeOkHttpClient)

        override suspend fun doWork(): Result {
            // A missing version, or any version other than 6, ends in success, so WorkManager does
            // not keep retrying work this code will not install.
            val version = (inputData.keyValueMap[VERSION_KEY] as? Int) ?: 0
            if (version != 6) {
                return Result.success()
            }
            val currentVersion = synchronized(TTSOfflineLoader::class.java) {
                prefs.getSharedDefault()
                    .getInt("wx_tts_version", 0)
            }
            if (currentVersion == version) {
                return Result.success()
            }
            AppLoggers.logger().i(TAG, "start download tts offline model")
            // Removes the directory of the previously stored version, for example WX_TTS/5 when 5
            // is stored. runCatching swallows any failure. A stored 6 has already returned above.
            if (currentVersion > 0) {
                kotlin.runCatching {
                    File(applicationContext.getDir("WX_TTS", Context.MODE_PRIVATE), currentVersion.toString())
                        .deleteRecursively()
                }
            }
            // The non-null assertion throws before the try block, so a missing URL is not turned
            // into a retry below.
            val url = inputData.getString(URL_KEY)!!
            val request = Request.Builder()
                .url(url)
                .build()
            return try {
                withContext(Dispatchers.IO) {
                    val response = okHttpClient.newCall(request).execute()
                    // An HTTP error status ends the work with failure and no backoff. A missing
                    // body, or any exception, leads to a retry instead.
                    if (!response.isSuccessful) {
                        AppLoggers.logger().i(TAG, "download tts model failed: response code = ${response.code}")
                        response.close()
                        return@withContext Result.failure()
                    }
                    val body = response.body
                        ?: return@withContext Result.retry().also { response.close() }
                    // The timestamped name keeps each attempt's download separate in the cache
                    // directory.
                    val file = File(applicationContext.cacheDir, "tts-model-${System.currentTimeMillis()}.tmp")
                    try {
                        body.source().use { src ->
                            file.sink().buffer().use { sink ->
                                sink.writeAll(src)
                            }
                        }
                    } catch (e: Throwable) {
                        // Removes the partial file before rethrowing. The outer catch then turns
                        // the error into a retry.
                        file.delete()
                        throw e
                    }
                    AppLoggers.logger().i(TAG, "finished download tts offline model")
                    // The download must be exactly 8551750 bytes. Any other length is deleted and
                    // retried.
                    if (file.length() != 8551750L) {
                        AppLoggers.logger().e(
                            TAG,
                            "download tts model failed: length not matched, required = 8551750; actual: ${file.length()}",
                            null
                        )
                        file.delete()
                        return@withContext Result.retry()
                    }
                    // The zip is kept as WX_TTS/6/wxtts_wehear_6.zip, beside the output directory.
                    val versionDir = File(applicationContext.getDir("WX_TTS", Context.MODE_PRIVATE), "6")
                    altInstance.ensureDirectory(versionDir)
                    val distFile = File(versionDir, "wxtts_wehear_$version.zip")
                    FileUtils.copyFile(file, distFile)
                    file.delete()
                    val baseDir = TTSOfflineLoader.getModelDir(applicationContext)
                    // Called on the output directory just before entries are extracted into it
                    // relative to resPath.
                    FileUtils.deleteFile(baseDir.absolutePath)
                    val zipPath = distFile.absolutePath
                    val resPath = baseDir.absolutePath
                    val extractedFiles = ArrayList<File>()
                    val zipFile = File(zipPath)
                    if (zipFile.exists()) {
                        ZipInputStream(FileInputStream(zipFile)).use { stream ->
                            var entry = stream.nextEntry
                            while (entry != null) {
                                // skip path traversal and macOS metadata entries
                                if (!entry.name.contains("../") && !entry.name.contains("__MACOSX")) {
                                    val outFile = File(resPath, entry.name)
                                    if (entry.isDirectory) {
                                        outFile.mkdirs()
                                    } else {
                                        if (outFile.exists()) {
                                            outFile.delete()
                                        }
                                        // The temporary copy sits directly under resPath, named
                                        // after the entry's last path element, not inside the
                                        // entry's own subdirectory. It is renamed onto outFile
                                        // afterwards.
                                        val tmpFile = File(resPath, outFile.name + ".tmp")
                                        if (tmpFile.exists()) {
                                            tmpFile.delete()
                                        }
                                        tmpFile.parentFile?.mkdirs()
                                        outFile.parentFile?.mkdirs()
                                        // stream.source() yields only the current entry's bytes,
                                        // because ZipInputStream reports end of stream at each
                                        // entry boundary.
                                        tmpFile.sink(false).buffer().use { sink ->
                                            sink.writeAll(stream.source().buffer())
                                        }
                                        if (tmpFile.exists()) {
                                            if (!FileComparator.isSameContent(tmpFile, outFile)) {
                                                outFile.delete()
                                                tmpFile.renameTo(outFile)
                                            } else {
                                                tmpFile.delete()
                                            }
                                        }
                                        extractedFiles.add(outFile)
                                    }
                                }
                                entry = stream.nextEntry
                            }
                        }
                    }
                    // Each manifest asset must exist at baseDir plus dirPath plus filename, with
                    // exactly fileLength bytes. all stops at the first mismatch, and the work then
                    // retries.
                    val allExist = TtsVoiceManifest.assetFiles
                        .all {
                            val modelFile = File(baseDir, it.dirPath + it.filename)
                            if (!modelFile.exists()) {
                                AppLoggers.logger().i(TTSOfflineLoader.TAG, "model ${it.dirPath}${it.filename} not exist")
                                return@all false
                            }
                            if (modelFile.length() != it.fileLength) {
                                AppLoggers.logger().i(
                                    TTSOfflineLoader.TAG,
                                    "model ${it.dirPath}${it.filename} length(${modelFile.length()}) not equal ${it.fileLength}"
                                )
                                return@all false
                            }
                            true
                        }
                    if (!allExist) {
                        return@withContext Result.retry()
                    }
                    // commit writes synchronously, so the version is stored before success
                    // returns. Only from this point will initSynthesizer accept the model.
                    synchronized(TTSOfflineLoader::class.java) {
                        prefs.editDefaultPrefs()
                            .putInt("wx_tts_version", version)
                            .commit()
                    }
                    Result.success()
                }
            } catch (e: Throwable) {
                // Copy, extraction and I/O errors inside withContext all end here as a logged
                // retry.
                AppLoggers.logger().e(TAG, "download tts model failed.", e)
                Result.retry()
            }
        }

    }

}
