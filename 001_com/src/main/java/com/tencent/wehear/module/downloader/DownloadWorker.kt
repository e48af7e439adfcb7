/*
 * Downloads a URL to a file inside a WorkManager coroutine worker using a session-free OkHttp
 * client. doWork reads the input data, optionally promotes itself to the foreground, and runs
 * DownloadFile.download on the IO dispatcher. When the response declares a length, ProgressSource
 * counts bytes as they are copied, publishes a percentage as work progress, and refreshes the
 * notification at most about once a second. Success returns the file path in the output data; any
 * thrown error becomes a failure result.
 */
package com.tencent.wehear.module.downloader

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.activity.LogTagOwner
import app.central.AppLoggers
import app.di.ServiceKeys
import app.download.DownloadPaths
import app.observer.KoinHolder
import com.google.common.util.concurrent.ListenableFuture
import com.tencent.wehear.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.headersContentLength
import okio.Buffer
import okio.ForwardingSource
import okio.Source
import okio.buffer
import okio.sink
import org.koin.core.context.GlobalContext
import java.io.File
import kotlin.math.min

class DownloadWorker(context: Context, val params: WorkerParameters) : CoroutineWorker(context, params), LogTagOwner {
    override suspend fun doWork(): Result {
        Log.i(TAG, "download doWork")
        // Without a URL the work fails immediately, before any network call.
        val url = inputData.getString("url") ?: return Result.failure()
        // A safe cast is used, so an absent key or a non-Boolean value means no foreground
        // notification.
        val runForeground = (inputData.keyValueMap["run_foreground"] as? Boolean) ?: false
        val notificationTip = inputData.getString("notification_tip") ?: "文件下载中"
        val path = inputData.getString("path") ?: DownloadPaths.resolveCachePath(url)
        val callFactory = KoinHolder.koinApplication.koin.get<OkHttpClient>(ServiceKeys.sessionFreeOkHttpClient)
        if (runForeground) {
            // Neither this call nor the progress call below is awaited; the notification starts at
            // 0%.
            setForegroundAsync(createForegroundInfo(url, path, notificationTip, 0))
        }
        setProgressAsync(workDataOf("progress" to 0))
        // Catching Throwable turns HTTP errors raised by download() as well as I/O errors into
        // Result.failure().
        return try {
            withContext(Dispatchers.IO) {
                DownloadFile(url, callFactory, path, this@DownloadWorker, runForeground, notificationTip).download()
            }
            Result.success(workDataOf("path" to path))
        } catch (th: Throwable) {
            AppLoggers.defaultLogger.e(TAG, "download error: $th", null)
            Result.failure()
        }
    }

    fun createForegroundInfo(url: String, path: String, tip: String, progress: Int): ForegroundInfo {
        val channel = if (Build.BRAND.contains("samsung")) {
            "channel_wehear_samsung"
        } else {
            "channel_wehear"
        }
        val title = applicationContext.getString(R.string.app_name)
        val cancel = applicationContext.getString(R.string.cancel)
        val cancelPendingIntent = GlobalContext.get().get<WorkManager>().createCancelPendingIntent(params.id)
        // Masking with Int.MAX_VALUE clears the sign bit, so a hashCode of -5 becomes 2147483643.
        // The same URL always gets the same id, so later updates replace this notification.
        val notificationId = url.hashCode() and 2147483647
        val builder = NotificationCompat.Builder(applicationContext, channel)
        builder.setContentTitle(title)
        builder.setTicker(title)
        builder.setContentText("$tip $progress%")
        val extra = hashMapOf<String, String>("path" to path, "url" to url)
        val intent = Intent(applicationContext, DownloadBroadcast::class.java)
        extra.forEach { (key, value) -> intent.putExtra(key, value) }
        // The notification id doubles as the request code, so each URL gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes its path and url extras.
        builder.setContentIntent(PendingIntent.getBroadcast(applicationContext, notificationId, intent, PendingIntent.FLAG_IMMUTABLE.or(PendingIntent.FLAG_UPDATE_CURRENT)))
        builder.setProgress(100, progress, false)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        // The notification cannot be swiped away; the cancel action built from params.id cancels
        // this work.
        builder.setOngoing(true)
        builder.addAction(android.R.drawable.ic_delete, cancel, cancelPendingIntent)
        val notification = builder.build()
        return ForegroundInfo(notificationId, notification)
    }

    class DownloadFile(private val url: String, private val callFactory: OkHttpClient, private val path: String, private val worker: DownloadWorker, private val runForeground: Boolean, private val tip: String) {
        fun download() {
            val newCall = callFactory.newCall(Request.Builder().url(url).build())
            val response = newCall.execute()
            // The response is closed before throwing, releasing the connection; error() throws
            // IllegalStateException, which doWork catches.
            if (!response.isSuccessful) {
                response.close()
                error("download failed: ${response.code}")
            }
            val body = response.body ?: return
            val file = File(path)
            // The value is -1 when the Content-Length header is absent, and that case falls into
            // the plain-source branch.
            val contentLength = response.headersContentLength()
            // Progress is only reported when the length is known
            val source: Source = if (contentLength <= 0) {
                body.source()
            } else {
                // lastUpdate starts at the current time, so the first notification refresh comes
                // only after more than a second.
                ProgressSource(body.source(), contentLength, SystemClock.elapsedRealtime())
            }
            // writeAll keeps calling read until the source is exhausted; use closes the file sink
            // and the source even if the copy throws.
            source.use { input ->
                file.sink().buffer().use { output ->
                    output.writeAll(input)
                }
            }
        }

        /**
         * Declared inner so it can reach url, path, tip, worker and runForeground of the enclosing
         * DownloadFile.
         */
        inner class ProgressSource(
            delegate: Source,
            private val total: Long,
            private var lastUpdate: Long
        ) : ForwardingSource(delegate) {
            private var bytesRead: Long = 0
            private var progressFuture: ListenableFuture<Void>? = null

            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                if (read > 0) {
                    bytesRead += read
                    // With a total of 2000 and 500 bytes read, progress is 25; min caps it at 100
                    // if the body runs longer than the declared length.
                    val progress = min(100, (bytesRead * 100 / total).toInt())
                    // Work progress is sent on every successful read, without throttling; only the
                    // notification refresh below is throttled.
                    progressFuture?.cancel(true)
                    progressFuture = worker.setProgressAsync(workDataOf("progress" to progress))
                    if (runForeground) {
                        val currentTime = SystemClock.elapsedRealtime()
                        if (currentTime - this.lastUpdate > 1000) {
                            this.lastUpdate = currentTime
                            worker.setForegroundAsync(worker.createForegroundInfo(url, path, tip, progress))
                        }
                    }
                }
                // At end of stream the -1 result passes through unchanged, and the count is left
                // as it is.
                return read
            }
        }
    }
}
