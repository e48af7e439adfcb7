/*
 * Adapts a plain delta callback to Compose's DraggableState: each delta, whether from a drag
 * session or a raw dispatch, goes to onValueChange unchanged. drag() runs the gesture block under
 * a MutatorMutex and flags the session in Compose state, so composables reading isDragging
 * recompose when it changes.
 */
package ui.slider

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.coroutineScope

class SliderDraggableState(val onValueChange: (Float) -> Unit) : DraggableState {
    private val draggingState = mutableStateOf(false)
    val isDragging: Boolean get() {
        return draggingState.value
    }
    private val dragScope: DragScope = object : DragScope {
        override fun dragBy(pixels: Float) {
            onValueChange(pixels)
        }
    }

    private val mutatorMutex = MutatorMutex()

    // A raw delta outside any drag goes to the same callback as dragBy.
    override fun dispatchRawDelta(delta: Float) {
        onValueChange(delta)
    }

    override suspend fun drag(
        dragPriority: MutatePriority,
        block: suspend DragScope.() -> Unit
    ) {
        coroutineScope {
            draggingState.value = true
            // As with any MutatorMutex, a new drag of equal or higher priority cancels the one
            // running.
            mutatorMutex.mutateWith(dragScope, dragPriority, block)
            draggingState.value = false
        }
    }

}
