/*
 * Stores the resumed result, sets the label's highest bit, and re-enters reportListenTimeToServer
 * with null arguments, passing itself as the continuation.
 */
package app.audio

import com.tencent.wehear.module.audio.ListenReporter

/**
 * [ListenReporter.reportListenTimeToServer] 的续体
 */
class ReportListenTimeContinuation(
    private val reporter: ListenReporter) {

    var result:Any? = null

    var label:Int = 0

    fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return ListenReporter.reportListenTimeToServer(reporter, null, null, this@ReportListenTimeContinuation)
    }

}
