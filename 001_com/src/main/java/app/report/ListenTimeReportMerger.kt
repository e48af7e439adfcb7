/*
 * Decides whether two consecutive listen-time reports collapse into one, returning the merged
 * report or null. Callers share two IntRef counters with it: every call increments pairCounter,
 * and each refusal increments inputCounter, which feeds the looser fallback rule.
 */
package app.report

import kotlin.jvm.internal.Ref.IntRef
import com.tencent.weread.ds.hear.report.ListenTimeReport
import java.util.concurrent.TimeUnit.MINUTES

internal class ListenTimeReportMerger(
    private val threshold: Long,
    private val reports: List<ListenTimeReport>,
    private val inputCounter: IntRef,
    private val pairCounter: IntRef,
) : (ListenTimeReport, ListenTimeReport) -> ListenTimeReport? {

    override fun invoke(
        accumulator: ListenTimeReport,
        lateReport: ListenTimeReport
    ): ListenTimeReport? {
        // Always merges when the later report falls before threshold. Otherwise the accumulator
        // must last at most 15 minutes and either be under 5 minutes long or be followed within 5
        // minutes. For example, a 10-minute accumulator merges across a 3-minute gap but not
        // across a 7-minute gap.
        var needMerge = lateReport.time < threshold ||
                accumulator.duration <= MINUTES.toMillis(15) &&
                (accumulator.duration < MINUTES.toMillis(5) || lateReport.time - accumulator.time < MINUTES.toMillis(5))

        if (!needMerge) {
            val inputCount = reports.size.toDouble() * inputCounter.element
            // With 10 reports, inputCounter 3 and pairCounter 1, the factor is 30, which is above
            // 20, so the 8- and 30-minute windows apply. In doubles, a zero pairCounter gives
            // Infinity, or NaN when the numerator is also zero.
            val factor = inputCount / pairCounter.element
            if (factor > 20.0) {
                needMerge =
                    accumulator.time >= threshold && (lateReport.time - accumulator.time < MINUTES.toMillis(8) ||
                            accumulator.duration < MINUTES.toMillis(20) && lateReport.time - accumulator.time < MINUTES.toMillis(30))
            }
        }

        pairCounter.element += 1

        return if (needMerge) {
            // The merged report sums both durations and keeps the later report's time.
            ListenTimeReport(lateReport.duration + accumulator.duration, lateReport.time)
        } else {
            inputCounter.element += 1
            null
        }
    }
}
