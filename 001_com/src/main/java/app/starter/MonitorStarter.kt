/*
 * Installs a crash-reporting uncaught-exception handler. When the monitor feature is on, it also
 * starts a background loop that reports process memory every five minutes. install is guarded by
 * the handler's type, and each report carries the time elapsed since this object was built.
 */
package app.starter

import android.app.Application
import android.os.Debug
import android.os.SystemClock
import app.article.Reminder
import app.central.AliasHolder
import app.report.exit.EmptyBuilderAction
import app.report.exit.EncodedProtoPayload
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.feature.FeatureMonitorReport
import com.tencent.weread.component.feature.Features
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import of.AppScope

class MonitorStarter {

    private val startTime = SystemClock.elapsedRealtime()

    fun install(application: Application) {
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // An existing CrashReportingHandler means install has already run. Returning here avoids
        // chaining the handler to itself and launching a second loop.
        if (handler is CrashReportingHandler) {
            return
        }
        // The previous default handler is passed into the new one.
        Thread.setDefaultUncaughtExceptionHandler(CrashReportingHandler(handler))
        val monitor = Features.get<Boolean>(FeatureMonitorReport::class.java)
        if (monitor) {
            AppScope.appScope.launch(Dispatchers.Default) {
                if (!isActive) {
                    return@launch
                }
                // The first sample comes 300000 ms (five minutes) after launch. delay also ends
                // the loop when appScope is cancelled.
                delay(5 * 60 * 1000)
                while (true) {
                    val info = Debug.MemoryInfo()
                    Debug.getMemoryInfo(info)
                    // Builds a query-style string such as javaHeap=…&nativeHeap=…&total=… from the
                    // summary memory stats.
                    val sb = "javaHeap=" +
                            info.getMemoryStat("summary.java-heap") +
                            "&nativeHeap=" +
                            info.getMemoryStat("summary.native-heap") +
                            "&code=" +
                            info.getMemoryStat("summary.code") +
                            "&stack=" +
                            info.getMemoryStat("summary.stack") +
                            "&graphics=" +
                            info.getMemoryStat("summary.graphics") +
                            "&system=" +
                            info.getMemoryStat("summary.system") +
                            "&total=" +
                            info.getMemoryStat("summary.total-pss")
                    // Bytes in use on the Java heap: allocated total minus free.
                    val usedHeap = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
                    val usedTime = SystemClock.elapsedRealtime() - startTime
                    // label holds the process alias, createdAt the used heap bytes, updatedAt the
                    // milliseconds since construction, and color the memory string.
                    val labelReport = Reminder.getDefaultInstance().toBuilder().apply {
                        this.event = LogCollect.createBaseReport("wh_app_monitor", EmptyBuilderAction.instance)
                        this.repeatCount = 0
                        this.label = AliasHolder.processType.alias
                        this.createdAt = usedHeap
                        this.updatedAt = usedTime
                        this.color = sb.toString()
                    }
                    LogCollect.reporter.report("wh_app_monitor", EncodedProtoPayload(labelReport))
                    if (!isActive) {
                        return@launch
                    }
                    delay(5 * 60 * 1000)
                }
            }
        }
    }
}
