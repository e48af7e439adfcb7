/*
 * Applies each drag delta to the shared slider value, clamped to 0..maxValue, and calls
 * onStepChanged only when the clamped value lands on a different step.
 */
package ui.slider

import androidx.compose.runtime.MutableState

class SliderDragHandler(
    private val valueToStep: (Float) -> Int,
    private val valueState: MutableState<Float>,
    private val maxValue: Float,
    private val onStepChanged: ((Int) -> Unit)?,
) : (Float) -> Unit {

    override fun invoke(delta: Float) {
        // The step is read before the write, so the old step is compared with the new one.
        val currentStep = valueToStep(valueState.value)
        // Coerce new value to the bounds.
        valueState.value = (valueState.value + delta).coerceIn(0f, maxValue)

        // Report step changes.
        val newStep = valueToStep(valueState.value)
        if (currentStep != newStep) {
            onStepChanged?.invoke(newStep)
        }
    }
}
