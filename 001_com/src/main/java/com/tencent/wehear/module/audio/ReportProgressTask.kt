/*
 * Deferred callback that starts a progress upload on the reporter.
 */
package com.tencent.wehear.module.audio

internal class ReportProgressTask(private val reporter: ListenReporter) : () -> Unit {
    override fun invoke() {
        reporter.launchReportProgress()
    }
}
