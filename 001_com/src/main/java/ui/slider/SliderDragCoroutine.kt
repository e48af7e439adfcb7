/*
 * Suspend drag handler that calls whatever function valueState currently holds, passing the
 * position.
 */
package ui.slider

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

class SliderDragCoroutine(
    private val valueState: State<(Float) -> Unit>,
) : suspend (CoroutineScope, Float) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, position: Float) {
        valueState.value(position)
    }
}
