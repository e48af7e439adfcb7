/*
 * On drag end, snaps the value to a step position. An off-step value launches GestureEndCoroutine
 * to animate to the step. An on-step value reports its index directly, but only if no drag is
 * still in progress.
 */
package ui.slider

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DragEndLambda(
    private val valueState: MutableState<Float>,
    private val indexToValue: (Int) -> Float,
    private val valueToIndex: (Float) -> Int,
    private val scope: CoroutineScope,
    private val dragOffset: SliderDraggableState,
    private val onStepChanged: ((Int) -> Unit)?,
) : (Float) -> Unit {
    override fun invoke(velocity: Float) {
        val startValue = valueState.value
        // Converting to an index and back gives the snapped target. The two values are equal only
        // when the value already sits on a step.
        val endValue = indexToValue(valueToIndex(startValue))
        if (startValue != endValue) {
            scope.launch(block = GestureEndCoroutine(dragOffset, startValue, endValue, velocity, onStepChanged, valueToIndex))
        } else if (!dragOffset.isDragging) {
            onStepChanged?.invoke(valueToIndex(endValue))
        }
    }
}
