/*
 * Deferred callback that only saves the pending listen records.
 */
package com.tencent.wehear.module.audio

internal class ReportCrossDayTask(private val reporter: ListenReporter) : () -> Unit {
    override fun invoke() {
        reporter.launchSaveReports()
    }
}
