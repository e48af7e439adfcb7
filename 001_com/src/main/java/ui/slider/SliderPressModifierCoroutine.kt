/*
 * Runs a tap-gesture loop for a slider. Each press jumps the value to the tapped x through the
 * draggable state, then emits a press interaction. Once the pointer lifts or the gesture ends, it
 * emits a release or cancel for that press.
 */
package ui.slider

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CancellationException

internal suspend fun PointerInputScope.sliderPressModifierCoroutine(
    draggableState: DraggableState,
    interactionSource: MutableInteractionSource,
    currentOnValueChange: State<(Float) -> Unit>,
    positionToValue: (Int) -> Float,
    valueToPosition: (Float) -> Int,
    currentValue: State<Float>,
) {
    // The drag delta is the value at the tap, after going through valueToPosition and
    // positionToValue, minus the current value; at 0.3 with a tap mapping to 0.7, it drags by 0.4.
    detectTapGestures(
        onPress = { offset ->
            draggableState.drag(MutatePriority.UserInput) {
                // 在dragScope中执行
                dragBy(
                    positionToValue(valueToPosition(offset.x)) -
                        currentValue.value,
                )
            }
            val start = PressInteraction.Press(offset)
            interactionSource.emit(start)
            val finish = try {
                val released = tryAwaitRelease()
                // Called with 0 after either outcome of the wait, but skipped when the wait throws
                // cancellation.
                currentOnValueChange.value.invoke(0F)
                if (released) {
                    PressInteraction.Release(start)
                } else {
                    PressInteraction.Cancel(start)
                }
            } catch (error: CancellationException) {
                PressInteraction.Cancel(start)
            }
            interactionSource.emit(finish)
        },
    )
}
