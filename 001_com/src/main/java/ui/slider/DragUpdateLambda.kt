/*
 * Applies a drag delta. It records the delta, clamps the value into 0..maxValue, and sets fraction
 * to value divided by maxValue, clamped into 0..1.
 */
package ui.slider

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class DragUpdateLambda(
    private val dragOffset: Ref.FloatRef,
    private val valueState: MutableState<Float>,
    private val maxValue: Float,
    private val fractionState: MutableState<Float>,
) : (Float) -> Unit {
    override fun invoke(delta: Float) {
        // Holds only the latest delta, not a running total.
        dragOffset.element = delta
        valueState.value = (valueState.value + delta).coerceIn(0f, maxValue)
        fractionState.value = (valueState.value / maxValue).coerceIn(0f, 1f)
    }
}
