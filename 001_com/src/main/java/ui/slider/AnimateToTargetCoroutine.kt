package ui.slider

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.DragScope

// Animates from the start value to the target and drags by each frame's change.
suspend fun AnimateToTargetCoroutine(
    dragFunctionScope: DragScope, lastValue: Float, targetValue: Float, velocity: Float
) {
    var previous = lastValue
    Animatable(lastValue).animateTo(targetValue, sliderAnimationSpec, velocity) {
        // dragBy takes a change, so each frame passes only the distance moved since the previous
        // frame.
        dragFunctionScope.dragBy(value - previous)
        previous = value
    }
}
