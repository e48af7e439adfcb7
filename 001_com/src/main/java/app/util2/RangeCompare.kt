package app.util2

import video.range.VideoRange

/**
 * 比较两个范围的关系
 * @return -1: 有重叠, 1: this 在 other 左侧, 2: this 在 other 右侧
 */
fun VideoRange.compareRanges(other: VideoRange): Int {
    return when {
        // Bounds are inclusive: ranges sharing only an endpoint count as overlapping (-1).
        this.end < other.start -> 1  // this 在左侧
        this.start > other.end -> 2  // this 在右侧
        else -> -1                       // 有重叠
    }
}

/**
 * 比较范围与时间点的关系
 * @return 1: 在左侧, 2: 在范围内, 3: 在右侧
 */
fun VideoRange.compareToRange(time: Long): Int {
    return when {
        time < this.start -> 1
        // A time equal to start or end returns 2.
        time > this.end -> 3
        else -> 2  // 在 [start, end] 范围内
    }
}
