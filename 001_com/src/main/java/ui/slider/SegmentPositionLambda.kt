/*
 * Rounds a position to the nearest step without clamping, so 5 segments, width 400, position 150
 * gives 1.5, which becomes 2.
 */
package ui.slider

import kotlin.math.roundToInt

/**
 * 将位置（px）按四舍五入转换为档位索引的 lambda。
 */
class SegmentPositionLambda(
    private val segmentCount: Int,
    private val trackWidth: Float,
) : (Float) -> Int {
    override fun invoke(fraction: Float): Int {
        val step = (segmentCount - 1) * fraction / trackWidth
        return step.roundToInt()
    }
}
