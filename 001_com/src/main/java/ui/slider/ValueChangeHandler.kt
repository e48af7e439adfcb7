package ui.slider

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ValueChangeHandler(
    private val valueState: MutableState<Float>,
    private val stepToValue: (Int) -> Float,
    private val valueToStep: (Float) -> Int,
    private val scope: CoroutineScope,
    private val dragState: SliderDraggableState,
    private val onStepChanged: ((Int) -> Unit)?,
) : (Float) -> Unit {
    // Snaps the value to its step when a gesture ends: if the value is off the step,
    // animates there first and reports the step afterwards; otherwise reports it at once.

    override fun invoke(velocity: Float) {
        val lastValue = valueState.value
        // Mapping the value to its step and back gives the value the slider should settle on.
        val targetValue = stepToValue(valueToStep(lastValue))

        // Exact float comparison, so a value off the step by any amount takes the animated path.
        if (lastValue != targetValue) {
            // Launched so this returns at once. The step is reported by the coroutine after the
            // animation, not here.
            scope.launch {
                GestureEndCoroutine2(
                    dragState,
                    lastValue,
                    targetValue,
                    velocity,
                    onStepChanged,
                    valueToStep
                )
            }

        } else {
            // Already on a step: report right away unless a drag is still running.
            if (!dragState.isDragging) onStepChanged?.invoke(valueToStep(targetValue))
        }
    }
}
