/*
 * Collects event reports keyed by a bus id and either posts each one at once or writes it as a
 * "busId,data" line to log files that are later gzipped and uploaded in batches. Ids in
 * instantBusIds go straight to the single-post API, and a failed post falls back to the file path
 * with force set. In the main process, a loop started in init calls flush every reportIntervalMs.
 * Flush scans the log folder, locks each file, uploads it and deletes it once the upload succeeds.
 * updateReportConfig can change both the interval and the instant set while running, and the set
 * is saved to the default prefs.
 */
package app.caldadex

import android.util.Log
import app.central.AliasHolder
import app.central.AppLoggers
import app.central.BusApi
import app.central.CaldaDexService
import app.central.PermissionGate
import app.central.PrefsProvider
import app.central.Payload
import app.central.TaggedLogger
import of.AppScope
import of.ConcurrencyShare
import app.report.exit.EncodedProtoPayload
import com.tencent.wehear.audio.service.AudioServiceConnection
import java.io.ByteArrayOutputStream
import java.io.DataInput
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class CaldaDexServiceImpl(
    private val api: BusApi,
    private val appStatus: PermissionGate,
    private val kvService: PrefsProvider
) : CaldaDexService, KoinComponent {
    // 默认即时上报 wh_app_wakes、wh_login_feature，远端配置可覆盖并持久化到 SP。
    private var instantReportsKey: String = "bus_instant_reports"
    /**
     * Starts as the two defaults plus the saved set. A later updateReportConfig replaces it with
     * the remote list alone, so the defaults come back only on the next start.
     */
    private var instantBusIds: Set<String> =
        hashSetOf("wh_app_wakes", "wh_login_feature").apply {
            kvService.getDefaultPrefs()
                .getStringSet(instantReportsKey, null)
                ?.let {
                    addAll(it)
                }
        }

    /**
     * 3 minutes is 180000 ms. The loop reads this value before every delay, so a new interval
     * takes effect after the delay already running ends.
     */
    private var reportIntervalMs: Long = TimeUnit.MINUTES.toMillis(3)
    private val reportRunner = ConcurrencyShare()

    init {
        // 主进程按间隔定时批量上报
        if (AliasHolder.processType.alias == "main") {
            AppScope.appScope.launch(Dispatchers.IO) {
                while (isActive) {
                    delay(reportIntervalMs)
                    flush()
                }
            }
        }
    }

    /**
     * On any exception, the event is written to the batch file with force true. Force skips the
     * instant check, so a failed send cannot loop back here.
     */
    private suspend fun sendInstant(busId: String, data: String) {
        val batchMsg = "$busId,$data"
        Log.d("CaldaDex", "report instantly:$batchMsg")
        try {
            api.postSingle(batchMsg)
        } catch (e: Exception) {
            AppLoggers.defaultLogger.error("CaldaDex", "failed to send single log", e)
            realCollect(busId, data, true)
        }
    }

    /**
     * Finds the log folder from the crash logger's tag path and picks files by the current process
     * alias. One exception outside a single file's lock handling stops the rest of the files for
     * this run.
     */
    private suspend fun sendLogFiles() {
        val logger = AppLoggers.crashLogger
        if (logger !is TaggedLogger) return
        val logPath = logger.tag
        if (logPath == null) {
            AppLoggers.defaultLogger.error("CaldaDex", "failed to get bus log backup path", null)
            return
        }
        AppLoggers.defaultLogger.info("CaldaDex", "backup log file:$logPath")
        val logDir = File(logPath).parentFile
        if (logDir == null || !logDir.exists() || !logDir.isDirectory) {
            AppLoggers.defaultLogger.error(
                "CaldaDex",
                "bus log folder is empty:" + logDir?.absolutePath,
                null
            )
            return
        }
        val filter = LogFileFilter(AliasHolder.processType.alias)
        val logFiles = logDir.listFiles(filter)
        if (logFiles == null) {
            AppLoggers.defaultLogger.error("CaldaDex", "bus log folder is empty", null)
            return
        }
        try {
            logFiles.forEach { logFile ->
                var raForTry: RandomAccessFile? = null
                var fileLock: FileLock? = null
                try {
                    raForTry = RandomAccessFile(logFile, "rw")
                    // tryLock returns null when another process holds the file, and this process
                    // throws OverlappingFileLockException when it already holds a lock. Both cases
                    // skip the file, so it is not uploaded twice.
                    fileLock = try {
                        raForTry.channel.tryLock()
                    } catch (e: OverlappingFileLockException) {
                        null
                    }
                    if (fileLock == null) return@forEach
                    // The file is deleted while it is still locked. A failed send keeps the file
                    // so the next flush retries it.
                    val success = sendLogFile(logFile.absolutePath, raForTry)
                    if (success) {
                        logFile.delete()
                        AppLoggers.defaultLogger.info(
                            "CaldaDex",
                            "log file delete:" + logFile.absolutePath
                        )
                    } else {
                        AppLoggers.defaultLogger.error(
                            "CaldaDex",
                            "failed to send batch file:" + logFile.absolutePath,
                            null
                        )
                    }
                } finally {
                    // The lock is released before the file is closed, and this runs even after a
                    // skip or a throw.
                    fileLock?.release()
                    raForTry?.close()
                }
            }
        } catch (e: Exception) {
            AppLoggers.defaultLogger.error("CaldaDex", "batch report file failed.", e)
        }
    }

    override fun report(
        busId: String,
        reporter: Payload
    ) {
        // The payload must be an EncodedProtoPayload, or the cast throws. Its bytes become a
        // string in the platform default charset.
        val param = String((reporter as EncodedProtoPayload).toBytes())
        realCollect(busId, param, false)
    }

    override fun report(busId: String, param: String) {
        realCollect(busId, param, false)
    }

    override fun updateReportConfig() {
        val self = this
        AppScope.appScope.launch(Dispatchers.IO) {
            try {
                val config = self.api.fetchBusConfig()
                val interval = config.batchInterval
                // Zero or negative intervals are ignored, which keeps the timer loop from running
                // with no delay.
                if (interval > 0 && interval != self.reportIntervalMs) {
                    self.reportIntervalMs = interval
                }
                val ids = config.instantReports.toHashSet()
                self.instantBusIds = ids
                self.kvService.editSharedDefault().putStringSet(self.instantReportsKey, ids)
                AppLoggers.defaultLogger.debug("CaldaDex", "report config updated")
            } catch (e: Exception) {
                AppLoggers.defaultLogger.error("CaldaDex", "failed to load report config", e)
            }
        }
    }

    override fun flush() {
        AppScope.appScope.launch(Dispatchers.IO) {
            // Only the main process with the permission granted sends the batch-report command to
            // the audio service. The file upload below runs in every process.
            if (AliasHolder.processType.alias == "main" && appStatus.isGranted()) {
                val audioServiceConnection: AudioServiceConnection = get()
                audioServiceConnection.sendCommandOrQueue("COMMEND_BATCH_REPORT", null, 4)
            }
            reportRunner.joinPreviousOrRun("batchReport") {
                sendLogFiles()
            }
        }
    }

    /**
     * For example, "wh_app_wakes" with force false is posted instantly, while an id not in the
     * set, or any id with force true, is written through the crash logger for the batch path.
     */
    private fun realCollect(
        busId: String,
        data: String,
        force: Boolean
    ) {
        AppScope.appScope.launch(Dispatchers.IO) {
            Log.i(
                "CaldaDex",
                "realCollect: busId=$busId, ${instantBusIds.contains(busId)}, $force"
            )
            if (force || !instantBusIds.contains(busId)) {
                AppLoggers.crashLogger.wtf("$busId,$data")
                Log.d("CaldaDex", "$busId,$data")
            } else {
                sendInstant(busId, data)
            }
        }
    }

    private suspend fun sendBatch(bytesData: ByteArray): Boolean {
        try {
            val respond = api.postBatch(bytesData)
            AppLoggers.defaultLogger.info(
                "CaldaDex",
                "doBatchReport err_code:${respond.errCode}, msg:${respond.msg}"
            )
            // Only errCode 0 counts as success. Any exception also returns false, so the caller
            // keeps the file.
            return respond.errCode == 0
        } catch (e: Exception) {
            AppLoggers.defaultLogger.error("CaldaDex", "failed to send batch log", e)
        }
        return false
    }

    /**
     * An empty or unreadable file returns true, so the caller deletes it rather than retrying it
     * forever.
     */
    suspend fun sendLogFile(filePath: String, raf: DataInput): Boolean {
        val sourceLogs: ArrayList<String>? = try {
            ArrayList<String>().apply {
                var line = raf.readLine()
                while (line != null) {
                    // DataInput.readLine turns each byte into a char in the 0–255 range. Encoding
                    // back as ISO-8859-1 restores the raw bytes so they can be decoded as UTF-8.
                    add(String(line.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8))
                    line = raf.readLine()
                }
            }
        } catch (e: IOException) {
            AppLoggers.defaultLogger.error("CaldaDex", "failed to read log file", e)
            null
        }
        if (sourceLogs.isNullOrEmpty()) {
            AppLoggers.defaultLogger.error("CaldaDex", "batch log empty:$filePath", null)
            return true
        }
        // For example, lines "a,1" and "b,2" become "a,1\nb,2" before compression.
        val dataToSend = sourceLogs.joinToString("\n")
        Log.d("CaldaDex", dataToSend)
        val zipData = ByteArrayOutputStream().use { byteArrayOutputStream ->
            GZIPOutputStream(byteArrayOutputStream).bufferedWriter().use { writer ->
                writer.write(dataToSend)
            }
            // The inner use has already closed the writer, which writes the gzip trailer. Reading
            // the bytes earlier would give an incomplete stream.
            byteArrayOutputStream.toByteArray()
        }
        return sendBatch(zipData)
    }
}
