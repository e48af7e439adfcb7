/*
 * Limits reports to at most one per second by claiming startTime with compare-and-set. Only the
 * winning caller prepares the items and sends them.
 */
package app.audio

import android.os.SystemClock
import com.tencent.wehear.module.audio.ListenReporter
import java.util.concurrent.TimeUnit

/**
 * 距上次上报不足 1 秒时直接返回；否则抢占本次上报时间后整理并上报听力记录。
 */
class ReportProgressContinuation(
    private val reporter:ListenReporter
){

    suspend fun run(){
        while (true) {
            val lastTime = reporter.startTime.value
            val elapsedRealtime = SystemClock.elapsedRealtime()
            if (elapsedRealtime - lastTime < TimeUnit.SECONDS.toMillis(1L)) {
                return
            }
            // A failed swap means another caller changed startTime, so the loop reads it again.
            // For example, with last 5000 and now 5600, the method returns.
            if (reporter.startTime.compareAndSet(lastTime, elapsedRealtime))
                break
        }
        val (items, infoMap) = reporter.prepareReportItems()
        reporter.reportListenTimeToServer(items, infoMap)
    }

}
