package ui.slider

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.gestures.DraggableState

/**
 * The settle animation to a slider tick: a 100 ms tween, the one Compose Material's Slider uses
 * (SliderToTickAnimation).
 */
val sliderAnimationSpec: AnimationSpec<Float> = TweenSpec(durationMillis = 100)

/**
 * Runs AnimateToTargetCoroutine inside one drag of dragState, so a new user drag cancels the
 * animation, as Compose Material's Slider does.
 */
suspend fun animateToTarget(dragState: DraggableState, lastValue: Float, targetValue: Float, velocity: Float) {
    dragState.drag {
        AnimateToTargetCoroutine(this, lastValue, targetValue, velocity)
    }
}
