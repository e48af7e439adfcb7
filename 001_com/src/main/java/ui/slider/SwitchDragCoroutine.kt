/*
 * Drag-start handler that always sets the switch state to true. The scope and offset are not read.
 */
package ui.slider

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

class SwitchDragCoroutine(
    private val switchState: MutableState<Boolean>,
) : suspend (CoroutineScope, Offset) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, event: Offset) {
        switchState.value = true
    }
}
