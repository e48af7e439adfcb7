/*
 * Orders listen-time infos by localTime in ascending order, for sorting or comparing
 * KVReportListenTimeInfo records.
 */
package app.audio

import com.tencent.wehear.module.audio.KVReportListenTimeInfo

/**
 * 按 [KVReportListenTimeInfo.localTime] 比较的比较器
 */
class ListenTimeComparator() : Comparator<KVReportListenTimeInfo> {
    override fun compare(p0: KVReportListenTimeInfo, p1: KVReportListenTimeInfo)
             =  compareValues(
            p0.localTime,
            p1.localTime
        )
}
