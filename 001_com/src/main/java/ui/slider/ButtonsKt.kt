/*
 * Compose widgets for this UI: two pill-shaped buttons, a tinted text chip and a horizontal toggle
 * switch with a draggable thumb. Each widget remembers its own MutableInteractionSource and reads
 * the pressed state from it, and passes a null indication so the only press feedback is the change
 * in alpha. Colors come from resource ids in LocalThemeColors.current, resolved through
 * colorResource. The switch keeps its expanded state, drag progress and dragging flag in
 * remembered state, moves the thumb while dragging, snaps it when released, and reports each state
 * change to its callback.
 */
package ui.slider

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import theme.LocalThemeColors
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * Used as TextChip's default padding: 18dp on each side and no vertical padding.
 */
val defaultPadding = PaddingValues(start = 18.dp, top = 0.dp, end = 18.dp, bottom = 0.dp)

@Composable
fun Button(text: String, modifier: Modifier, onClick: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    // Despite its name, this is true only while the box is pressed, and it drives the dimming
    // below.
    val isEnabled by interactionSource.collectIsPressedAsState()
    val rcBackgroundColor = colorResource(LocalThemeColors.current.backgroundColor)
    val currentColor = if (isEnabled) {
        // This halves the existing alpha, so a background with alpha 0.8 draws at 0.4 while
        // pressed.
        rcBackgroundColor.copy(alpha = rcBackgroundColor.alpha * 0.5f)
    } else {
        rcBackgroundColor
    }
    // The clip comes before the background, so the fill takes the circle shape. The padding comes
    // after clickable, so the touch area covers the whole box and the padding only insets the
    // text.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(currentColor)
            .clickable(interactionSource = interactionSource, indication = null) {
                onClick()
            }
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        // The size is given in dp and converted to sp, so the text renders at 15dp whatever the
        // user's font scale is.
        Text(
            text,
            color = colorResource(LocalThemeColors.current.backgroundOnColor),
            fontSize = with(LocalDensity.current) { 15.dp.toSp() },
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun GradientButton(text: String, modifier: Modifier, onClick: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    val isEnabled by interactionSource.collectIsPressedAsState()
    val rcColorStart = colorResource(LocalThemeColors.current.colorControlBegin)
    val rcColorEnd = colorResource(LocalThemeColors.current.colorControlEnd)
    // While pressed, both stops get an absolute alpha of 0.5 rather than a halved one. An infinite
    // end x makes Compose stretch the gradient horizontally across the full drawn width.
    val currentGradient = Brush.linearGradient(
        0.0f to (if (isEnabled) rcColorStart.copy(alpha = 0.5f) else rcColorStart),
        1.0f to (if (isEnabled) rcColorEnd.copy(alpha = 0.5f) else rcColorEnd),
        start = Offset(0.0f, 0.0f),
        end = Offset(Float.POSITIVE_INFINITY, 0.0f)
    )
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(currentGradient)
            .clickable(interactionSource = interactionSource, indication = null) {
                onClick()
            }
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text,
            color = Color.White,
            fontSize = with(LocalDensity.current) { 14.dp.toSp() },
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun TextChip(
    text: String,
    modifier: Modifier = Modifier,
    radius: Dp,
    padding: PaddingValues = defaultPadding,
    textSize: TextUnit = with(LocalDensity.current) { 12.dp.toSp() },
    fontWeight: FontWeight = FontWeight.Normal,
    onClick: () -> Unit,
    colorText: Color = colorResource(LocalThemeColors.current.colorAccent),
    enabled: Boolean = true
) {
    val interactionSource = remember { MutableInteractionSource() }
    // True only while pressed. Because clickable is disabled when enabled is false, a disabled
    // chip never reaches the 0.5 branch and stays at 0.2.
    val isEnabled by interactionSource.collectIsPressedAsState()
    val currentAlpha = if (isEnabled)
        0.5f
    else if (enabled)
        1.0f
    else
        0.2f
    // The alpha wraps the whole chip, background included. Clickable sits before the clip, so taps
    // register on the unclipped rectangle. The fill is the accent color at 4% opacity.
    Box(
        modifier = modifier
            .alpha(currentAlpha)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClickLabel = null,
                role = null,
                onClick = onClick
            )
            .clip(RoundedCornerShape(radius))
            .background(colorResource(LocalThemeColors.current.colorAccent).copy(alpha = 0.04f))
            .padding(padding),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text,
            color = colorText,
            fontSize = textSize,
            fontWeight = fontWeight
        )
    }
}

@Composable
fun CollapsibleBox(
    modifier: Modifier,
    initialState: Boolean = false,
    focusedColor: Color = colorResource(LocalThemeColors.current.switchThumbTint),
    unfocusedColor: Color = colorResource(LocalThemeColors.current.colorControlUnfocused),
    startPx: Dp = 1.dp,
    endPx: Dp = 1.dp,
    initialContent: (@Composable (Boolean) -> Unit)? = null
) {
    val interactionSource = remember { MutableInteractionSource() }
    // The result is discarded. The same source is shared by the clickable and the draggable below.
    interactionSource.collectIsPressedAsState()
    // Last state that was handed to initialContent
    val reportedState = remember(initialState) { mutableStateOf(initialState) }
    // Both states are keyed on initialState, so a new initialState resets them together and no
    // callback fires for that reset.
    val isExpandedState = remember(initialState) { mutableStateOf(initialState) }
    // Fraction of thumb travel from 0 to 1, used as the alpha of the focused overlay.
    val dragProgress = remember { mutableStateOf(0.0f) }
    val isDragging = remember { mutableStateOf(false) }
    // While dragging, the track shows the unfocused color, and the focused overlay fades in with
    // dragProgress.
    val targetColor = if (isExpandedState.value && !isDragging.value) focusedColor else unfocusedColor
    // A click only flips the state; the snap block below then moves the thumb and the callback
    // reports the change.
    Box(
        modifier = Modifier
            .background(targetColor, CircleShape)
            .then(modifier)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = true,
                onClickLabel = null,
                role = null
            ) {
                isExpandedState.value = !isExpandedState.value
            }
    ) {
        // Horizontal inset comes from endPx and vertical inset from startPx, which keeps the thumb
        // off the track edge.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .background(focusedColor.copy(alpha = dragProgress.value), CircleShape)
                .padding(horizontal = endPx, vertical = startPx)
        ) {
            val trackWidth = with(LocalDensity.current) { constraints.maxWidth.toDp() }
            // The thumb is a square as high as the track
            val thumbSize = with(LocalDensity.current) { constraints.maxHeight.toDp() }
            // Example: with a content width of 50dp and a height of 30dp, the thumb is 30dp wide
            // and the travel is 20dp.
            val travel = trackWidth - thumbSize
            val maxOffsetPx = with(LocalDensity.current) { travel.toPx() }
            // Remembered without a key, so the starting offset is computed once. When not
            // dragging, the snap block realigns it with the current maxOffsetPx.
            val offsetPx = remember { mutableStateOf(if (isExpandedState.value) maxOffsetPx else 0.0f) }
            var dragDistance = 0.0f
            val draggableState = rememberDraggableState { delta ->
                dragDistance += delta
                // The offset is clamped to the track. Example: with maxOffsetPx 60, offset 50 and
                // delta 20, the offset becomes 60 and the progress 1.0.
                offsetPx.value = (offsetPx.value + delta).coerceIn(0.0f, maxOffsetPx)
                dragProgress.value = if (maxOffsetPx > 0.0f) offsetPx.value / maxOffsetPx else 0.0f
            }
            val dragModifier = Modifier.draggable(
                state = draggableState,
                orientation = Orientation.Horizontal,
                interactionSource = interactionSource,
                onDragStarted = {
                    isDragging.value = true
                },
                onDragStopped = {
                    isExpandedState.value = offsetPx.value >= maxOffsetPx / 2
                    dragDistance = 0.0f
                    isDragging.value = false
                }
            )
            // During a drag, the thumb follows the raw drag offset.
            var thumbOffset = with(LocalDensity.current) { offsetPx.value.toDp() }
            // Outside of a drag the thumb snaps to the end that matches the state
            if (!isDragging.value) {
                // Clearing the progress hides the overlay once the drag ends, so only the base
                // track color shows.
                dragProgress.value = 0.0f
                if (isExpandedState.value) {
                    if (offsetPx.value != maxOffsetPx) {
                        offsetPx.value = maxOffsetPx
                    }
                    thumbOffset = travel
                } else {
                    if (offsetPx.value != 0.0f) {
                        offsetPx.value = 0.0f
                    }
                    thumbOffset = 0.dp
                }
            }
            // Animation lets the thumb glide to its end after a click or a release instead of
            // jumping.
            val animatedOffset by animateDpAsState(thumbOffset)
            // This runs during composition. Comparing with reportedState limits the callback to
            // once per state change.
            if (reportedState.value != isExpandedState.value) {
                reportedState.value = isExpandedState.value
                initialContent?.invoke(isExpandedState.value)
            }
            // The draggable comes after the offset, so the drag hit area moves with the visible
            // thumb.
            Box(
                modifier = Modifier
                    .size(thumbSize)
                    .offset(x = animatedOffset)
                    .then(dragModifier)
                    .background(Color.White, CircleShape)
            )
        }
    }
}
