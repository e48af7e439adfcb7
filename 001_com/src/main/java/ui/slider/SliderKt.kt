/*
 * Draws two kinds of segmented horizontal slider with Jetpack Compose: one has an indicator
 * spanning a whole segment, and the other has a thumb over evenly spaced ticks. Each slider
 * measures its width and converts between a pixel offset and a segment index with a pair of
 * remembered lambdas. It keeps the offset in a mutable state clamped to its range. Drags reach
 * that state through draggable and taps through pointerSlide. When either ends, onDragStop snaps
 * the offset to the nearest index with animateTo and only then reports the index.
 */
package ui.slider

import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animate
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * A tween lasting 100 ms, used by animateTo for every settle animation here.
 */
val defaultSpring = TweenSpec<Float>(100)

/**
 * A slider split into [segmentCount] equal segments, with an [indicator] that covers the selected one.
 *
 * @param modifier the modifier to apply to this layout.
 * @param value the index of the selected segment.
 * @param onSelectedChange called with the new index once a drag or tap has settled.
 * @param resetKey when this changes, the indicator jumps back to [value].
 * @param indicator receives the width of one segment and the indicator's horizontal offset.
 */
@Composable
fun IndicatorSlider(
    modifier: Modifier,
    value: Int,
    segmentCount: Int = 100,
    onSelectedChange: ((Int) -> Unit)? = null,
    resetKey: Any? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    segmentContent: (@Composable (
        segmentWidth: Dp,
        segmentCount: Int,
        selected: Int
    ) -> Unit)? = null,
    sliderTrack: (@Composable (
        segmentWidth: Dp,
        segmentCount: Int,
        selected: Int
    ) -> Unit)? = null,
    indicator: @Composable (
        segmentWidth: Dp,
        offsetX: Dp
    ) -> Unit,
) {
    Box(modifier = modifier) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            val sliderWidth = constraints.maxWidth.toFloat()
            // Example: a 1000 px wide slider with 10 segments gives 100 px segments and an offset
            // range of 900 px.
            val segmentWidthPx = constraints.maxWidth.toFloat() / segmentCount
            // The indicator's start can move from 0 to the width minus one segment.
            val offsetXRange = sliderWidth - segmentWidthPx
            val segmentWidth = LocalDensity.current.run { segmentWidthPx.toDp() }
            segmentContent?.invoke(segmentWidth, segmentCount, value)

            // Rounds to the nearest index: with a 900 px range and 10 segments, offset 430 gives
            // 430 / 900 * 9 = 4.3, so index 4. A range of zero or less returns 0 instead of
            // dividing by it.
            val offsetToValue = remember(segmentCount, offsetXRange) {
                { offset: Float ->
                    if (offsetXRange <= 0f) 0 else (offset / offsetXRange * (segmentCount - 1)).roundToInt()
                }
            }
            // Inverse mapping: index 4 gives 900 * 4 / 9 = 400 px, the snapped start of that
            // segment.
            val valueToOffset = remember(offsetXRange, segmentCount) {
                { selected: Int -> offsetXRange * selected / (segmentCount - 1) }
            }
            val scope = rememberCoroutineScope()
            // Keyed like the lambdas, so a new width or segment count re-derives the offset from
            // value. A change of value alone leaves the offset where it is.
            val offset = remember(offsetXRange, segmentCount) { mutableStateOf(valueToOffset(value)) }
            // Holds the last seen resetKey so that a change can be detected during composition.
            val lastResetKey = remember { mutableStateOf(resetKey) }
            // A changed key snaps the indicator to value at once, without animation.
            if (lastResetKey.value != resetKey) {
                lastResetKey.value = resetKey
                offset.value = valueToOffset(value)
            }
            // Drags, settle frames and taps all move the offset through this lambda, which clamps
            // it to 0..offsetXRange; with a 900 px range, 880 plus a delta of 50 becomes 900.
            val state = remember(offsetXRange, segmentCount) {
                SliderDraggableState { delta ->
                    offset.value = (offset.value + delta).coerceAtMost(offsetXRange).coerceAtLeast(0f)
                }
            }
            // Wrapped in a State so the gesture handlers, which hold only the State, call the
            // lambda from the latest composition and its current onSelectedChange.
            val onDragStop = rememberUpdatedState<(Float) -> Unit> { velocity ->
                val target = offsetToValue(offset.value)
                // The target index is fixed from the offset at release, before the coroutine
                // starts.
                scope.launch {
                    // Animates from the release position to the snapped offset, starting at the
                    // fling velocity.
                    state.animateTo(offset.value, velocity, valueToOffset(target))
                    // Runs only after animateTo returns, so it is skipped if the animation throws
                    // or the coroutine is cancelled.
                    onSelectedChange?.invoke(target)
                }
            }
            // Both gesture modifiers share interactionSource, so presses and drags are reported to
            // the same source.
            val pointerModifier = Modifier.pointerSlide(
                state = state,
                interactionSource = interactionSource,
                maxPx = offsetXRange,
                offset = offset,
                offsetToValue = offsetToValue,
                valueToOffset = valueToOffset,
                onDragStop = onDragStop
            )
            // Horizontal drag deltas go to state; on release the fling velocity goes to
            // onDragStop.
            val dragModifier = Modifier.draggable(
                state = state,
                orientation = Orientation.Horizontal,
                interactionSource = interactionSource,
                startDragImmediately = state.isDragging,
                onDragStopped = { velocity -> onDragStop.value(velocity) }
            )
            val offsetX = LocalDensity.current.run { offset.value.toDp() }
            // The gesture box fills the slider, so a touch anywhere on it, not only on the
            // indicator, starts a drag or tap.
            Box(modifier = Modifier.fillMaxSize().then(pointerModifier).then(dragModifier)) {
                indicator(segmentWidth, offsetX)
            }

            // Drawn after the gesture box, so it lies above the indicator; segmentContent, drawn
            // first, lies beneath.
            sliderTrack?.invoke(segmentWidth, segmentCount, value)
        }
    }
}

/**
 * A slider with [segmentCount] ticks and a draggable [thumb].
 *
 * @param modifier the modifier to apply to this layout.
 * @param value the index of the selected tick.
 * @param onSelectedChange called with the nearest tick while the thumb is dragged.
 * @param onValueChangeFinished called with the new tick once a drag or tap has settled.
 * @param thumbSize the size of the box holding [thumb].
 * @param trackHeight the vertical padding around the track.
 * @param tickWidth the horizontal padding around the track.
 * @param resetKey when this changes, the thumb jumps back to [value].
 * @param backgroundContent drawn behind the track.
 * @param foregroundContent drawn above the track.
 */
@Composable
fun TickSlider(
    modifier: Modifier,
    value: Int,
    segmentCount: Int = 100,
    onSelectedChange: ((Int) -> Unit)? = null,
    onValueChangeFinished: ((Int) -> Unit)? = null,
    thumbSize: Dp = 40.dp,
    trackHeight: Dp = 4.dp,
    tickWidth: Dp = 4.dp,
    resetKey: Any? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    backgroundContent: (@Composable () -> Unit)? = null,
    foregroundContent: (@Composable () -> Unit)? = null,
    segmentContent: (@Composable (
        tickSpacing: Dp,
        segmentCount: Int,
        thumbSize: Dp
    ) -> Unit)? = null,
    sliderTrack: (@Composable (
        tickSpacing: Dp,
        segmentCount: Int,
        thumbSize: Dp
    ) -> Unit)? = null,
    thumb: @Composable (value: Int) -> Unit,
) {
    // The height is thumbSize + trackHeight + tickWidth, 48 dp with defaults; the caller's
    // modifier comes after fillMaxWidth and height.
    Box(modifier = Modifier.fillMaxWidth().height(thumbSize + trackHeight + tickWidth).then(modifier)) {
        // Drawn first, so it lies under the track and thumb.
        backgroundContent?.invoke()
        // With defaults, 4 dp of padding on each side leaves 40 dp of height, the thumb size.
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize().padding(horizontal = tickWidth, vertical = trackHeight)
        ) {
            val thumbPx = LocalDensity.current.run { thumbSize.toPx() }
            // The thumb's start can move from 0 to the width minus the thumb.
            val offsetXRange = constraints.maxWidth - thumbPx
            // Distance between neighbouring ticks; with that 1000 px range and 11 ticks it is 100
            // px, or 50 dp.
            val tickSpacing = LocalDensity.current.run { (offsetXRange / (segmentCount - 1)).toDp() }
            segmentContent?.invoke(tickSpacing, segmentCount, thumbSize)

            // Same rounding as in IndicatorSlider, but over thumb positions: offset 430 gives 430
            // / 1000 * 10 = 4.3, so tick 4.
            val offsetToValue = remember(segmentCount, offsetXRange) {
                { offset: Float ->
                    if (offsetXRange <= 0f) 0 else (offset / offsetXRange * (segmentCount - 1)).roundToInt()
                }
            }
            val valueToOffset = remember(offsetXRange, segmentCount) {
                { selected: Int -> offsetXRange * selected / (segmentCount - 1) }
            }
            val scope = rememberCoroutineScope()
            val offset = remember(offsetXRange, segmentCount) { mutableStateOf(valueToOffset(value)) }
            val lastResetKey = remember { mutableStateOf(resetKey) }
            if (lastResetKey.value != resetKey) {
                lastResetKey.value = resetKey
                offset.value = valueToOffset(value)
            }
            // The remembered state below would otherwise keep calling the first composition's
            // callback.
            val currentOnSelectedChange = rememberUpdatedState(onSelectedChange)
            val state = remember(offsetXRange, segmentCount) {
                SliderDraggableState { delta ->
                    offset.value = (offset.value + delta).coerceAtMost(offsetXRange).coerceAtLeast(0f)
                    // Reports the nearest tick on every delta, including settle frames and taps,
                    // so the same tick repeats while the thumb stays near it.
                    currentOnSelectedChange.value?.invoke(offsetToValue(offset.value))
                }
            }
            val onDragStop = rememberUpdatedState<(Float) -> Unit> { velocity ->
                val target = offsetToValue(offset.value)
                scope.launch {
                    state.animateTo(offset.value, velocity, valueToOffset(target))
                    // Fires after the thumb has settled; onSelectedChange may already have
                    // reported the same tick.
                    onValueChangeFinished?.invoke(target)
                }
            }
            val pointerModifier = Modifier.pointerSlide(
                state = state,
                interactionSource = interactionSource,
                maxPx = offsetXRange,
                offset = offset,
                offsetToValue = offsetToValue,
                valueToOffset = valueToOffset,
                onDragStop = onDragStop
            )
            val dragModifier = Modifier.draggable(
                state = state,
                orientation = Orientation.Horizontal,
                interactionSource = interactionSource,
                startDragImmediately = state.isDragging,
                onDragStopped = { velocity -> onDragStop.value(velocity) }
            )
            val offsetX = LocalDensity.current.run { offset.value.toDp() }
            Box(modifier = Modifier.fillMaxSize().then(pointerModifier).then(dragModifier)) {
                // Start padding pushes the thumb box right by the current offset.
                Box(modifier = Modifier.fillMaxSize().padding(start = offsetX)) {
                    Box(modifier = Modifier.size(thumbSize), contentAlignment = Alignment.Center) {
                        // thumb receives value, not the tick under the thumb during a drag.
                        thumb(value)
                    }
                }
            }

            // Drawn after the thumb, so it appears above it; foregroundContent is drawn above
            // both.
            sliderTrack?.invoke(tickSpacing, segmentCount, thumbSize)
        }
        foregroundContent?.invoke()
    }
}

/**
 * Animates the dragged position from [value] to [target], starting with [velocity].
 */
suspend fun DraggableState.animateTo(value: Float, velocity: Float, target: Float) {
    // Each frame goes through dragBy and therefore through the state's delta lambda, which clamps
    // it.
    drag(MutatePriority.Default) {
        // animate reports absolute values, but dragBy takes amounts, so previous turns each frame
        // into a delta.
        var previous = value
        animate(
            initialValue = value,
            targetValue = target,
            initialVelocity = velocity,
            animationSpec = defaultSpring
        ) { current, _ ->
            dragBy(current - previous)
            // Example: animating from 430 toward 400, a frame at 415 dispatches -15, and reaching
            // 400 dispatches another -15.
            previous = current
        }
    }
}

/**
 * Moves the slider to the tapped position and reports presses to [interactionSource].
 */
fun Modifier.pointerSlide(
    state: DraggableState,
    interactionSource: MutableInteractionSource,
    maxPx: Float,
    offset: State<Float>,
    offsetToValue: (Float) -> Int,
    valueToOffset: (Int) -> Float,
    onDragStop: State<(Float) -> Unit>
): Modifier = pointerInput(state, interactionSource, maxPx) {
    // Restarts when state, interactionSource or maxPx changes. The mapping lambdas are not keys,
    // but both sliders remember them on the same keys as state, so any change replaces state. A
    // tap at x = 430, with a 900 px range and 10 segments, maps to index 4 and offset 400. The tap
    // dispatches the difference through state, then calls onDragStop with zero velocity, which
    // animates no distance and reports the index.
    detectTapGestures(
        onPress = { position ->
            val press = PressInteraction.Press(position)
            interactionSource.emit(press)
            if (tryAwaitRelease()) {
                // tryAwaitRelease returned true, so the pointer was lifted normally.
                interactionSource.emit(PressInteraction.Release(press))
            } else {
                // A false result means the press ended without a release, so it is reported as
                // cancelled.
                interactionSource.emit(PressInteraction.Cancel(press))
            }
        },
        onTap = { position ->
            val target = valueToOffset(offsetToValue(position.x))
            state.dispatchRawDelta(target - offset.value)
            onDragStop.value(0f)
        }
    )
}
