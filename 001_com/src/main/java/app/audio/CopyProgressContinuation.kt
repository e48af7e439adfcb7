/*
 * Builds a progress string from the reporter's pending reports while holding its lock. It attaches
 * that string to the request builder as the "wrts_progress" header and sets the shared flag. Then,
 * outside the lock, it calls reportProgress when the flag is set.
 */
package app.audio

import com.tencent.wehear.module.audio.ListenReporter
import kotlin.jvm.internal.Ref
import java.util.concurrent.TimeUnit

/**
 * 把待上报的听力进度写入请求的 "wrts_progress" 参数；
 * 写入后再向服务器上报进度。
 */
class CopyProgressContinuation(
    private  val reporter: ListenReporter,
    private val expandedState: Ref.BooleanRef,
    private val builder: okhttp3.Request.Builder,
) {
    suspend fun run() {
        synchronized(reporter.lock) {
            if (reporter.pendingReports.isNotEmpty()) {
                val sb = StringBuilder()
                // Despite its name, true means an entry has already been written, so ";" goes only
                // between entries. For example, two albums give "a,p,t,n;b,p,t,n", where t and n
                // are seconds.
                var first = false
                for ((albumId, item) in reporter.pendingReports) {
                    if (first) sb.append(";")
                    sb.append(albumId).append(",").append(item.progress).append(",")
                        .append(TimeUnit.MILLISECONDS.toSeconds(item.listenTime)).append(",")
                        .append(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()))
                    first = true
                }
                if (sb.isNotEmpty()) {
                    val params = sb.toString()
                    builder.addHeader("wrts_progress", params)
                    expandedState.element = true
                }
            }
        }
        if(expandedState.element){
            reporter.reportProgress()
        }
    }

}
