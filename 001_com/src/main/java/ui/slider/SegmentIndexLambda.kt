/*
 * Converts a pixel position to a step index. It moves up a step only when the fractional part
 * reaches 0.7, and it caps the result at the last index.
 */
package ui.slider

/**
 * 将位置（px）转换为档位索引的 lambda。
 */
class SegmentIndexLambda(
    private val segmentCount: Int,
    private val trackWidth: Float,
) : (Float) -> Int {
    override fun invoke(position: Float): Int {
        val total = (segmentCount - 1) * position / trackWidth
        val floor = total.toInt()
        val remainder = total - floor
        val stepIndex = floor + 1
        // 当滑动超过 70% 自动吸附
        return when {
            // With 5 segments and width 400, position 180 gives 1.8, which becomes 2. Position 160
            // gives 1.6, which stays 1.
            remainder < 0.7 -> floor
            stepIndex <= segmentCount - 1 -> stepIndex
            else -> segmentCount - 1
        }
    }
}
