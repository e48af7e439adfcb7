package ui.slider

// Animates to the target value, then reports the step it lands on.
suspend fun GestureEndCoroutine2(
    dragState: SliderDraggableState,
    lastValue: Float,
    targetValue: Float,
    velocity: Float,
    onStepChanged: ((Int) -> Unit)?,
    valueToStep: (Float) -> Int,
) {
    animateToTarget(dragState, lastValue, targetValue, velocity)
    // Runs only after the animation returns, so a cancelled animation never reports a step.
    onStepChanged?.invoke(valueToStep(targetValue))
}
