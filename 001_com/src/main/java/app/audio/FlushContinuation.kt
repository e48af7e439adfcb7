/*
 * Copies all pending listen reports into a KVReportListenTime under the reporter's lock and saves
 * it through kvService. Any error is only logged, so a failed flush never reaches the caller.
 */
package app.audio

import com.tencent.wehear.module.audio.KVReportListenTime
import com.tencent.wehear.module.audio.ListenReporter
import app.central.AppLoggers
import app.activity.LogTagOwner

/**
 * 在锁内把全部待上报的听力记录保存到 [ListenReporter.kvService]。
 */
class FlushContinuation(
    private val reporter: ListenReporter
) {
    suspend fun run() {
        try {
           val  target =  reporter
            // Holding the lock keeps pendingReports from changing while its values are copied.
            synchronized(target.lock) {
                val record = KVReportListenTime().apply {
                    this.record = target.pendingReports.values.toList()
                }
                target.kvService.save(record)
            }
        } catch (e: Throwable) {
            AppLoggers.defaultLogger.e(LogTagOwner.defaultTag(reporter), "flush error: ", e)
        }
    }

}
