/*
 * Maps an index to index/(steps-1)*range, so index 2 of 5 steps over 100 gives 50.
 */
package ui.slider

class SegmentFractionLambda(
    private val range: Float,
    private val steps: Int,
) : (Int) -> Float {
    override fun invoke(index: Int) = index * 1f / (steps - 1) * range
}
