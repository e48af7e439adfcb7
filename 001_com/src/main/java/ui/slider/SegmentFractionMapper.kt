/*
 * Same formula as SegmentFractionLambda, so 3 steps over 200 maps index 1 to 100.
 */
package ui.slider

/**
 * 将档位索引映射为 [0, range] 内的位置。
 */
class SegmentFractionMapper(
    private val range: Float,
    private val steps: Int,
) : (Int) -> Float {
    override fun invoke(index: Int) = index * 1f / (steps - 1) * range
}
