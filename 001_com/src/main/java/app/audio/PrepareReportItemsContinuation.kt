/*
 * Stores the resumed result, sets the label's highest bit, then calls prepareReportItems again
 * with itself as the continuation.
 */
package app.audio

import com.tencent.wehear.module.audio.ListenReporter

/**
 * [ListenReporter.prepareReportItems] 的续体
 */
class PrepareReportItemsContinuation(
    private val reporter:ListenReporter
) {

    var result:Any? = null

    var label:Int = 0

    fun invokeSuspend(result: Any?): Any {
        this.result = result
        label = label or Int.MIN_VALUE
        return ListenReporter.prepareReportItems(reporter,  this@PrepareReportItemsContinuation)
    }
}
