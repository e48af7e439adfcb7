package com.tencent.wehear.rentavex

import android.util.Log
import app.activity.LogTagOwner as LogTag
import com.tencent.wehear.core.central.AppStatus
import com.tencent.wehear.core.central.AuthService
import com.tencent.wehear.core.central.Environment
import com.tencent.wehear.core.central.LogApi
import com.tencent.wehear.core.central.LogManager
import com.tencent.wehear.core.central.RentaVexBody
import com.tencent.wehear.core.central.RentaVexService
import com.tencent.wehear.core.rentavex.LogData
import com.tencent.wehear.core.rentavex.RTLogConfig
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.component.KoinComponent

class RentaVexServiceImpl(
    private val rtLogConfig: RTLogConfig,
    private val api: LogApi,
    private val authService: AuthService,
    private val appStatus: AppStatus
) : RentaVexService, LogTag, KoinComponent {

    companion object {
    }

    override val TAG: String = "RentaVex"

    private val exceptionHandler = LoggingExceptionHandler()

    /**
     * SupervisorJob keeps one failed child from cancelling the others. Uncaught errors go to the
     * handler.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + exceptionHandler)

    /**
     * 互斥锁，保证 flush 的时候只有一个线程访问
     */
    private val flushMutex = Mutex()

    private var logs = ArrayList<LogData>()

    private var timerJob: Job? = null

    private val uploadFailCount = AtomicInteger(0)

    @Volatile
    private var uploadPaused: Boolean = false

    init {
        Log.i(TAG, "init RentaVexService with config:${rtLogConfig.isEnabled()}")
        if (rtLogConfig.isEnabled() && Environment.restrictToForeground()) {
            // observeForever must be called on the main thread.
            scope.launch(Dispatchers.Main) {
                appStatus.foregroundLiveData().observeForever { foreground ->
                    if (foreground) {
                        startTimer()
                    } else {
                        // Going to background stops the timer and flushes what is pending.
                        timerJob?.cancel()
                        timerJob = null
                        scope.launch {
                            flush()
                        }
                    }
                }
            }
        }
    }

    private fun startTimer() {
        // Cancels any earlier timer so only one is pending. An interval of 0 or less disables
        // timed flushes. For example, an interval of 60 gives a 60000 ms delay.
        timerJob?.cancel()
        // 受限时只允许在前台运行
        val runAble = !Environment.restrictToForeground() || appStatus.isForeground()
        if (runAble && rtLogConfig.uploadIntervalSeconds() > 0) {
            timerJob = scope.launch {
                delay(rtLogConfig.uploadIntervalSeconds() * 1000L)
                flush()
            }
        }
    }

    override fun collect(logData: LogData) {
        // 受限时只允许在前台运行
        val runAble = !Environment.restrictToForeground() || appStatus.isForeground()
        // Logs are dropped when disabled, or when in background while restricted.
        if (rtLogConfig.isEnabled() && runAble) {
            scope.launch {
                flushMutex.withLock {
                    logs.add(logData)
                }
                if (logs.size == rtLogConfig.batchSize()) {
                    flush()
                }
            }
        }
    }

    /**
     * Swaps the list out under the lock so the upload runs without holding it, and new collect
     * calls append to a fresh list. Batches taken here are not re-queued, so a batch dropped by
     * the pause, background or missing-user checks below is lost.
     */
    suspend fun flush() = withContext(Dispatchers.Default) {
        val batch = flushMutex.withLock {
            if (logs.isEmpty()) {
                null
            } else {
                val copy = logs
                logs = ArrayList()
                copy
            }
        }
        if (!batch.isNullOrEmpty()) {
            Log.i(TAG, "flush logs with size ${batch.size}")
            val runAble = !uploadPaused
            if (runAble && appStatus.isForeground()) {
                scope.launch {
                    // With no current user, the batch is discarded.
                    val userId = authService.currentUserId() ?: return@launch
                    try {
                        val resp = api.upload(
                            RentaVexBody(
                                userId.toInt(),
                                batch,
                                104
                            )
                        )
                        if (resp.isSuccess()) {
                            Log.i(TAG, "upload ${batch.size} logs success")
                        } else {
                            Log.e(TAG, "upload ${batch.size} logs fail")
                        }
                        // Any response, even a non-success one, resets the streak. Only thrown
                        // exceptions count toward the pause.
                        uploadFailCount.set(0)
                        uploadPaused = false
                    } catch (e: Exception) {
                        Log.e(TAG, "upload ${batch.size} logs fail", e)
                        // 连续失败 5 次后，暂停上传 30s
                        val failCount = uploadFailCount.incrementAndGet()
                        // The fifth consecutive exception pauses uploads for 30 s (30 * 1000L =
                        // 30000 ms).
                        if (failCount >= 5) {
                            uploadPaused = true
                            scope.launch {
                                delay(30 * 1000L)
                                uploadPaused = false
                            }
                        }
                    }
                }
            }
        }
        // Rearms the timer after every flush, whether or not anything was sent, which keeps the
        // flushes periodic.
        startTimer()
    }

    class LoggingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogManager.instance().e("RentaVexService", "scopeError", exception)
        }
    }
}
