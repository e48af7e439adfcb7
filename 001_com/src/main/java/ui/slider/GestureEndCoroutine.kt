/*
 * Animates the drag state from the start value to the end value, with the third argument passed
 * through. When animateTo returns, it reports the end value's step index.
 */
package ui.slider

import kotlinx.coroutines.CoroutineScope

class GestureEndCoroutine(
    private val dragOffset: SliderDraggableState,
    private val startValue: Float,
    private val endValue: Float,
    private val targetValue: Float,
    private val onStep: ((Int) -> Unit)?,
    private val valueToIndex: (Float) -> Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        dragOffset.animateTo(startValue, endValue, targetValue)
        onStep?.invoke(valueToIndex(endValue))
    }
}
