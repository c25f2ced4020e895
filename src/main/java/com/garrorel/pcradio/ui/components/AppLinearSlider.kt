/*
 * Draws a horizontal slider on a Compose Canvas and turns touch drags, left/right key presses and
 * accessibility set-progress requests into value changes. The incoming value is clamped into
 * valueRange and mapped to a 0..1 fraction. While a drag is active, a locally held dragFraction
 * drives the drawing instead, so the thumb follows the pointer whatever value the caller passes
 * back. The drag lambdas set and clear isDragging around the per-move value reports. The key and
 * accessibility paths report a change and "finished" together. Drawing layers the focus glow,
 * inactive track, gradient fill, halo and then the thumb through drawAppSliderThumb.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.dp

@Composable
fun AppLinearSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    activeColor: Color = MaterialTheme.colorScheme.primary,
    inactiveColor: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.16f),
    contentDescription: String? = null,
    steps: Int = 0,
    enabled: Boolean = true,
    emphasized: Boolean = false,
    surfaceColor: Color = MaterialTheme.colorScheme.surface,
    onInteractionStart: () -> Unit = {},
    onInteractionEnd: () -> Unit = {},
    onValueChangeFinished: () -> Unit = {},
    onValueChangeCancelled: () -> Unit = {},
) {
    val valueStart = valueRange.start
    val valueEndInclusive = valueRange.endInclusive
    // Falls back to a span of 1 when the range is empty, so the division below cannot be by zero;
    // for 5f..5f every value maps to fraction 0.
    val rangeSpan = (valueEndInclusive - valueStart).takeIf { it > 0f } ?: 1f
    val clampedValue = value.coerceIn(valueStart, valueEndInclusive)
    // Example: range 0..10 and value 2.5 give fraction 0.25.
    val currentFraction = ((clampedValue - valueStart) / rangeSpan).coerceIn(0f, 1f)
    // These wrappers let the long-lived pointerInput coroutine and the key handler call the latest
    // lambdas without restarting the gesture detector.
    val currentOnValueChange by rememberUpdatedState(onValueChange)
    val currentOnInteractionStart by rememberUpdatedState(onInteractionStart)
    val currentOnInteractionEnd by rememberUpdatedState(onInteractionEnd)
    val currentOnValueChangeFinished by rememberUpdatedState(onValueChangeFinished)
    val currentOnValueChangeCancelled by rememberUpdatedState(onValueChangeCancelled)
    var isDragging by remember { mutableStateOf(false) }
    // Seeded once from the first composition's fraction and afterwards rewritten only by drag
    // moves; drawing reads it only while isDragging is true.
    var dragFraction by remember { mutableFloatStateOf(currentFraction) }
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The focus glow and halo appear only when the control has focus and
    // rememberShouldUseTvRemoteFocusVisuals returns true.
    val shouldShowFocus =
        isFocused &&
            rememberShouldUseTvRemoteFocusVisuals()
    val focus = rememberAppTvRemoteFocusColors()
    // Grows the thumb by 8% over 160 ms while dragging and shrinks it back afterwards.
    val thumbScale by animateFloatAsState(
        targetValue = if (isDragging) 1.08f else 1f,
        animationSpec = tween(durationMillis = 160, easing = FastOutSlowInEasing),
        label = "app_linear_slider_thumb_scale",
    )

    // Inverse of the fraction mapping; with range 0..10, fraction 0.3 yields 3.
    fun valueForFraction(fraction: Float): Float {
        return valueStart + rangeSpan * fraction.coerceIn(0f, 1f)
    }

    // Starts from the clamped value and returns early at either end of the range, so pressing past
    // a limit fires no callbacks. A key press counts as a complete interaction, so it reports both
    // the change and "finished".
    fun nudgeValue(delta: Float) {
        val newValue = (clampedValue + delta).coerceIn(valueStart, valueEndInclusive)
        if (newValue == clampedValue) return
        currentOnValueChange(newValue)
        currentOnValueChangeFinished()
    }

    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(CompactSoundSliderTokens.controlHeight)
            .onPreviewKeyEvent { event ->
                if (!enabled || event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                when (event.key) {
                    Key.DirectionLeft -> {
                        // With steps > 0 each press moves span/(steps+1), so 0..1 with 4 steps
                        // moves 0.2; otherwise it moves span/100. Either way the move is at least
                        // 0.01. Returning true consumes the key so focus does not travel on left
                        // or right.
                        nudgeValue(-(rangeSpan / if (steps > 0) steps + 1f else 100f).coerceAtLeast(0.01f))
                        true
                    }
                    Key.DirectionRight -> {
                        nudgeValue((rangeSpan / if (steps > 0) steps + 1f else 100f).coerceAtLeast(0.01f))
                        true
                    }
                    else -> false
                }
            }
            .focusable(enabled = enabled, interactionSource = interactionSource)
            .semantics(mergeDescendants = false) {
                if (contentDescription != null) {
                    this.contentDescription = contentDescription
                }
                // Exposes the clamped value, the range and the step count to accessibility
                // services.
                this.progressBarRangeInfo = ProgressBarRangeInfo(clampedValue, valueRange, steps)
                if (enabled) {
                    // Registered only when enabled. It returns false when the clamped target
                    // equals the current value, so a no-op request fires no callbacks.
                    setProgress { targetValue ->
                        val safeValue = targetValue.coerceIn(valueStart, valueEndInclusive)
                        if (safeValue == clampedValue) {
                            false
                        } else {
                            currentOnValueChange(safeValue)
                            currentOnValueChangeFinished()
                            true
                        }
                    }
                }
            }
            .pointerInput(enabled, valueRange) {
                if (!enabled) return@pointerInput
                // Using the thumb radius as padding makes fraction 0 and 1 fall on the thumb
                // centres at the two ends, matching thumbX in the drawing code.
                val thumbRadiusPx = CompactSoundSliderTokens.thumbRadius.toPx()
                detectHorizontalSliderGestures(
                    {
                        isDragging = true
                        currentOnInteractionStart()
                    },
                    { position ->
                        dragFraction = sliderFractionForPosition(
                            positionX = position.x,
                            widthPx = size.width.toFloat(),
                            horizontalPaddingPx = thumbRadiusPx,
                        )
                        // Reports a value on every move; the caller's value is not used for
                        // drawing until isDragging is cleared.
                        currentOnValueChange(valueForFraction(dragFraction))
                    },
                    {
                        currentOnValueChangeFinished()
                    },
                    {
                        currentOnValueChangeCancelled()
                    },
                    {
                        isDragging = false
                        currentOnInteractionEnd()
                    },
                )
            },
    ) {
        val trackHeightPx = CompactSoundSliderTokens.trackHeight.toPx()
        val baseThumbRadiusPx = CompactSoundSliderTokens.thumbRadius.toPx()
        val thumbRadiusPx = baseThumbRadiusPx * thumbScale
        val centerY = size.height / 2f
        val thumbEndX = size.width - baseThumbRadiusPx
        // Travel uses the unscaled radius, so the drag-time scale enlarges the thumb without
        // shifting it. Example: width 200 px and radius 10 give thumbEndX 190 and travel 180, so
        // fraction 0.5 puts the thumb at 100.
        val thumbTravel = (thumbEndX - baseThumbRadiusPx).coerceAtLeast(1f)
        val activeFraction = if (isDragging) dragFraction else currentFraction
        val thumbX = baseThumbRadiusPx + activeFraction * thumbTravel
        // An emphasized track spans the full width; otherwise it is inset by the thumb radius.
        val trackStartX = if (emphasized) 0f else baseThumbRadiusPx
        val trackEndX = if (emphasized) size.width.toFloat() else thumbEndX
        val trackWidth = (trackEndX - trackStartX).coerceAtLeast(1f)
        // The fill is measured from trackStartX. An emphasized track starts at 0, so its fill also
        // runs under the left half of the thumb.
        val activeWidth = (thumbX - trackStartX).coerceIn(0f, trackWidth)

        // A 24 dp pill spans the full width. The 2 dp border is inset by 1.5 dp on each side so
        // the stroke stays inside the glow.
        if (shouldShowFocus && enabled) {
            val glowHeightPx = 24.dp.toPx()
            val glowTop = centerY - glowHeightPx / 2f
            drawRoundRect(
                color = focus.container,
                topLeft = Offset(0f, glowTop),
                size = Size(size.width.toFloat(), glowHeightPx),
                cornerRadius = CornerRadius(glowHeightPx / 2f),
            )
            drawRoundRect(
                color = focus.border,
                topLeft = Offset(1.5.dp.toPx(), glowTop + 1.5.dp.toPx()),
                size = Size(
                    (size.width - 3.dp.toPx()).coerceAtLeast(1f),
                    (glowHeightPx - 3.dp.toPx()).coerceAtLeast(1f),
                ),
                cornerRadius = CornerRadius(glowHeightPx / 2f),
                style = Stroke(width = 2.dp.toPx()),
            )
        }

        val trackTopLeft = androidx.compose.ui.geometry.Offset(trackStartX, centerY - trackHeightPx / 2f)
        val trackSize = Size(trackWidth, trackHeightPx)
        val trackCornerRadius = CornerRadius(trackHeightPx / 2f)

        drawRoundRect(
            color = inactiveColor,
            topLeft = trackTopLeft,
            size = trackSize,
            cornerRadius = trackCornerRadius,
        )

        // Skips the fill entirely at zero width, for example at fraction 0 on a non-emphasized
        // track.
        if (activeWidth > 0f) {
            // The gradient runs from a slightly whitened active colour at the track start to the
            // active colour at the thumb. endX is floored at radius + 1 so it always lies right of
            // startX, which is 0 or the radius.
            drawRoundRect(
                brush = Brush.horizontalGradient(
                    colors = listOf(
                        lerp(activeColor, Color.White, 0.12f),
                        activeColor.copy(alpha = if (enabled) 0.98f else 0.46f),
                    ),
                    startX = trackStartX,
                    endX = thumbX.coerceAtLeast(baseThumbRadiusPx + 1f),
                ),
                topLeft = trackTopLeft,
                size = Size(activeWidth, trackHeightPx),
                cornerRadius = trackCornerRadius,
            )
        }

        // The halo is larger and stronger while dragging (1.85× radius, alpha 0.18) than when
        // merely focused (1.45×, alpha 0.10).
        if (isDragging || shouldShowFocus) {
            drawCircle(
                color = activeColor.copy(alpha = if (isDragging) 0.18f else 0.10f),
                radius = thumbRadiusPx * if (isDragging) 1.85f else 1.45f,
                center = Offset(thumbX, centerY),
            )
        }

        drawAppSliderThumb(
            center = Offset(thumbX, centerY),
            radius = thumbRadiusPx,
            thumbColor = activeColor.copy(alpha = if (enabled) 1f else 0.54f),
            highlightColor = Color.White.copy(alpha = if (enabled) 0.92f else 0.54f),
            backgroundColor = surfaceColor,
        )
    }
}

/** Draws the thumb as an opaque disc over the background with a small highlighted core. */
fun DrawScope.drawAppSliderThumb(
    center: Offset,
    radius: Float,
    thumbColor: Color,
    highlightColor: Color,
    backgroundColor: Color,
) {
    // Forcing the background to full alpha makes the composited disc opaque even when the disabled
    // thumb colour has alpha 0.54, so the track never shows through.
    val baseColor = thumbColor.compositeOver(backgroundColor.copy(alpha = 1f))
    drawCircle(color = baseColor, radius = radius, center = center)
    drawCircle(color = highlightColor.compositeOver(baseColor), radius = radius * 0.34f, center = center)
}

/** Maps a horizontal pointer position to a 0..1 fraction of the track, excluding the padding on both sides. */
fun sliderFractionForPosition(positionX: Float, widthPx: Float, horizontalPaddingPx: Float): Float {
    // Example: width 200, padding 10 and x 55 give 45/180 = 0.25. The usable width is floored at 1
    // px, and positions outside the padding clamp to 0 or 1.
    return ((positionX - horizontalPaddingPx) / (widthPx - horizontalPaddingPx * 2f).coerceAtLeast(1f))
        .coerceIn(0f, 1f)
}
