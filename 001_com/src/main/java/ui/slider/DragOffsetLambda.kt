/*
 * Adds a drag delta clamped into 0..maxValue, so 95 plus 10 with max 100 gives 100.
 */
package ui.slider

import androidx.compose.runtime.MutableState

class DragOffsetLambda(
    private val valueState: MutableState<Float>,
    private val maxValue: Float,
) : (Float) -> Unit {
    override fun invoke(delta: Float) {
        valueState.value = (valueState.value + delta).coerceIn(0f, maxValue)
    }
}
