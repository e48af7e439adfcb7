/*
 * Orders listen-time reports by their time field, earliest first, using compareValues.
 */
package app.report

import com.tencent.weread.ds.hear.report.ListenTimeReport

class ListenTimeReportComparator : Comparator<ListenTimeReport> {
    override fun compare(o1: ListenTimeReport, o2: ListenTimeReport): Int {
        return compareValues(o1.time, o2.time)
    }
}
