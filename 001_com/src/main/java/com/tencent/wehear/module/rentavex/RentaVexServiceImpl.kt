/*
 * Buffers log records in memory and uploads them in batches through the logger API. log appends
 * under a mutex, and flush swaps the buffer out and hands it to an upload coroutine.
 * rescheduleFlush keeps a timer that calls flush again. In the main process, collecting, the timer
 * and uploads all depend on the permission gate's grant, which init observes. Repeated upload
 * exceptions pause uploading for a cooldown.
 */
package com.tencent.wehear.module.rentavex

import app.activity.LogTagOwner
import android.util.Log
import androidx.lifecycle.Observer
import app.central.AccountManager
import app.central.AliasHolder
import app.central.AppLoggers
import app.central.PermissionGate
import app.central.RtlLogSink
import app.central.RtlLoggerApi
import com.tencent.wehear.core.central.RentaVexBody
import com.tencent.wehear.core.rentavex.LogData
import com.tencent.wehear.core.rentavex.RTLogConfig
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class RentaVexServiceImpl(
    internal val rtLogConfig: RTLogConfig,
    private val api: RtlLoggerApi,
    private val authService: AccountManager,
    private val appStatus: PermissionGate) : RtlLogSink, LogTagOwner, KoinComponent {

    override val TAG: String
        get() = "RentaVex"

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        AppLoggers.getDefaultLogger().e("RentaVexService", "scopeError", exception)
    }

    /**
     * SupervisorJob keeps one failed child, such as a throwing upload, from cancelling the timer
     * or other work; the handler logs whatever escapes.
     */
    @JvmField internal val scope = CoroutineScope(
        SupervisorJob(null)
            .plus(Dispatchers.IO).plus(exceptionHandler)
    )

    private val mutex = Mutex(false)

    private var pendingLogs = mutableListOf<LogData>()

    @JvmField internal var flushJob: Job? = null

    @Volatile
    private var uploadPaused = false

    private val failureCount = AtomicInteger()

    init {
        Log.i(TAG, "init RentaVexService with config:${rtLogConfig.isEnabled}")
        if (rtLogConfig.isEnabled) {
            if (AliasHolder.processType.alias == "main") {
                // observeForever has to be called on the main thread, hence the Main dispatcher.
                scope.launch(Dispatchers.Main) {
                    appStatus.grantedLiveData.observeForever(Observer { granted ->
                        if (granted) {
                            rescheduleFlush()
                        } else {
                            // Losing the grant stops the timer and flushes what is pending.
                            flushJob?.cancel(null)
                            flushJob = null
                            scope.launch { flush() }
                        }
                    })
                }
            }
        }
    }

    override fun log(logData: LogData) {
        // Records are dropped, not queued, while logging is disabled or while the main process
        // lacks the grant.
        if (!rtLogConfig.isEnabled || AliasHolder.processType.alias == "main" && !appStatus.isGranted()) {
            return
        }
        scope.launch {
            mutex.lock(null)
            val size = try {
                pendingLogs.add(logData)
                pendingLogs.size
            } finally {
                mutex.unlock(null)
            }
            // Only the append that makes the count exactly batchingSize triggers a flush; with a
            // size of 20, the 20th record does.
            if (size == rtLogConfig.batchingSize) {
                flush()
            }
        }
    }

    suspend fun flush() {
        withContext(Dispatchers.IO) {
            mutex.lock(null)
            val existedLogs: List<LogData>? = try {
                if (pendingLogs.isEmpty()) {
                    null
                } else {
                    // The buffer is replaced while the lock is held, so the upload works on its
                    // own list without holding the mutex.
                    pendingLogs.also {
                        pendingLogs = mutableListOf()
                    }
                }
            } finally {
                mutex.unlock(null)
            }
            if (!existedLogs.isNullOrEmpty()) {
                Log.i(TAG, "flush logs with size ${existedLogs.size}")
                // When uploading is paused or not granted, the swapped-out batch is discarded
                // rather than put back.
                if (!uploadPaused && appStatus.isGranted()) {
                    scope.launch {
                        uploadLogs(existedLogs)
                    }
                }
            }
            // Every flush restarts the timer, so a batch-size flush also pushes back the next
            // timed one.
            rescheduleFlush()
        }
    }

    private suspend fun uploadLogs(logs: List<LogData>) {
        // Nothing is sent while there is no user id. The id must parse as an Int, and a parse
        // failure is caught below like a network error.
        authService.getUserId()?.also {
            try {
                val response = api.postLog(RentaVexBody(it.toInt(), logs, 104))
                if (response.isSuccess) {
                    Log.i(TAG, "upload ${logs.size} logs success")
                } else {
                    Log.e(TAG, "upload ${logs.size} logs fail")
                }
                // Any response, even a failed one, resets the failure streak; only exceptions
                // count toward a pause.
                failureCount.set(0)
                uploadPaused = false
            } catch (e: Exception) {
                Log.e(TAG, "upload ${logs.size} logs fail", e)
                // On the fifth consecutive exception, uploading stops for 30 seconds. The counter
                // is not reset, so the next exception after that pauses again.
                if (failureCount.incrementAndGet() >= 5) {
                    uploadPaused = true
                    scope.launch {
                        delay(30 * 1000) // 30s
                        uploadPaused = false
                    }
                }
            }
        }
    }

    fun rescheduleFlush() {
        flushJob?.cancel(null)
        if (AliasHolder.processType.alias != "main" || appStatus.isGranted()) {
            if (rtLogConfig.batchingInterval > 0) {
                flushJob = scope.launch {
                    // batchingInterval is in seconds, so 10 becomes a 10000 ms delay. Zero or less
                    // leaves no timer, so only the batch size or a grant loss triggers a flush.
                    delay(rtLogConfig.batchingInterval * 1000L)
                    flush()
                }
            }
        }
    }
}
