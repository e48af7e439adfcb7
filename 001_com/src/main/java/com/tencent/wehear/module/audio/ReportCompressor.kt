/*
 * Combines two adjacent timestamp-ordered reports into one with summed time and the later
 * timestamp, or returns null to keep them apart, merging when next predates cutoff, acc is recent
 * and under threshold, or acc is after now.
 */
package com.tencent.wehear.module.audio

import com.tencent.weread.ds.hear.report.ListenTimeReport

internal class ReportCompressor(private val cutoff: Long, private val threshold: Int, private val now: Long): (ListenTimeReport, ListenTimeReport) -> ListenTimeReport? {
    override fun invoke(acc: ListenTimeReport, next: ListenTimeReport): ListenTimeReport? {
        return if (next.timestamp < cutoff || (acc.listenTime < threshold && acc.timestamp >= cutoff) || acc.timestamp > now) {
            ListenTimeReport(acc.listenTime + next.listenTime, next.timestamp)
        } else {
            null
        }
    }
}
