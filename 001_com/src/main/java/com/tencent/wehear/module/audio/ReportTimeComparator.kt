/*
 * Orders listen time reports by ascending timestamp, equal timestamps comparing as equal, before
 * cross-day compression.
 */
package com.tencent.wehear.module.audio

import com.tencent.weread.ds.hear.report.ListenTimeReport

internal class ReportTimeComparator : Comparator<ListenTimeReport> {
    override fun compare(
        o1: ListenTimeReport,
        o2: ListenTimeReport,
    ): Int = compareValues(o1.timestamp, o2.timestamp)
}
