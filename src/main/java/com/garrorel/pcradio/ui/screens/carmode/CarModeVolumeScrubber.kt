/*
 * Draws a car-mode volume control made of a mute toggle button, a horizontal slider and an
 * optional percentage label. The caller owns the volume fraction: this composable never stores it
 * and only reports new values through the callback. It keeps local state only for a drag in
 * progress and for the last audible level used when unmuting. When TV remote focus visuals apply,
 * it delegates to the shared linear slider. Otherwise it draws its own track, fill and thumb, and
 * maps horizontal pointer gestures to a fraction.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppLinearSlider
import com.garrorel.pcradio.ui.components.AppRemoteIconButton
import com.garrorel.pcradio.ui.components.detectHorizontalSliderGestures
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.components.sliderFractionForPosition

import kotlin.math.roundToInt

/**
 * Expects fraction in 0..1 but tolerates values outside it. compact swaps the token padding and
 * height for 8dp and 52dp, and showPercentage hides the trailing label.
 */
@Composable
fun CarModeVolumeScrubber(
    fraction: Float,
    onVolumeFractionChange: (Float) -> Unit,
    compact: Boolean = false,
    showPercentage: Boolean = true,
    modifier: Modifier = Modifier,
) {
    // Out-of-range input is clamped, so 1.3 is treated as 1, and -0.2 as 0, which also counts as
    // muted.
    val clampedFraction = fraction.coerceIn(0f, 1f)
    // pointerInput(Unit) below is never restarted, so its gesture lambdas read the callback
    // through this holder to always reach the latest one.
    val currentOnChange = rememberUpdatedState(onVolumeFractionChange)
    var isDragging by remember { mutableStateOf(false) }
    // Only a starting value; every drag position overwrites it before it is shown.
    var draggingFraction by remember { mutableFloatStateOf(clampedFraction) }
    // During a drag the locally computed fraction is drawn, so the thumb follows the pointer even
    // if the caller applies the reported value late or not at all.
    val displayFraction = if (isDragging) draggingFraction else clampedFraction
    val volumeCd = stringResource(R.string.car_mode_volume_gesture_cd)
    val muteCd = stringResource(R.string.mute_cd)
    // Recomputed only when displayFraction changes; for example, 0.456 becomes 45.6, rounds to 46
    // and gives "46%".
    val percentageText = remember(displayFraction) {
        "${(displayFraction * 100f).roundToInt()}%"
    }
    // Only zero, or a negative input clamped to zero, counts as muted.
    val isMuted = clampedFraction <= 0f
    // Last audible volume, restored when unmuting
    var lastVolumeBeforeMute by remember {
        // Starts at full volume, so unmuting before any audible value has been seen restores 100%.
        mutableFloatStateOf(1f)
    }

    if (!isMuted) {
        // Written during composition on each pass while audible, with a floor of 0.05 so that
        // unmuting never restores an inaudible level; for example, 0.02 is stored as 0.05.
        lastVolumeBeforeMute = clampedFraction.coerceIn(0.05f, 1f)
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = if (compact) 8.dp else CarModeVolumeScrubberTokens.containerHorizontalPadding)
            .height(if (compact) 52.dp else CarModeVolumeScrubberTokens.containerHeight),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        // Toggles between sending 0 and sending the remembered audible level, which is clamped
        // again to the same 0.05..1 range.
        AppRemoteIconButton(
            onClick = {
                if (isMuted) {
                    onVolumeFractionChange(lastVolumeBeforeMute.coerceIn(0.05f, 1f))
                } else {
                    onVolumeFractionChange(0f)
                }
            },
            modifier = Modifier
                .size(CarModeVolumeScrubberTokens.iconButtonSize)
                .clip(CircleShape)
                .background(carModeButtonBackgroundColor.copy(alpha = 0.98f))
                .testTag("car_mode_volume_mute_toggle")
                .semantics(mergeDescendants = false) {
                    // Describes the action the button performs, so it uses the volume description
                    // when muted and the mute description otherwise.
                    contentDescription = if (isMuted) volumeCd else muteCd
                }
            ,
        ) {
            Icon(
                painter = painterResource(
                    if (isMuted) {
                        R.drawable.ui_icon_volume_off_24
                    } else {
                        R.drawable.ui_icon_volume_24
                    }
                ),
                contentDescription = null,
                modifier = Modifier.size(CarModeVolumeScrubberTokens.iconSize),
                tint = carModeIconColor.copy(alpha = 0.92f),
            )
        }
        Spacer(modifier = Modifier.width(CarModeVolumeScrubberTokens.iconTrackSpacing))
        val useTvVolumeSlider = rememberShouldUseTvRemoteFocusVisuals()
        if (useTvVolumeSlider) {
            // On this path every change goes straight to the caller, and isDragging stays false,
            // so the percentage label tracks clampedFraction.
            AppLinearSlider(
                value = clampedFraction,
                onValueChange = onVolumeFractionChange,
                modifier = Modifier.weight(1f),
                contentDescription = volumeCd,
            )
        } else BoxWithConstraints(
            modifier = Modifier
                .weight(1f)
                .height(44.dp)
                .semantics {
                    contentDescription = volumeCd
                    // Reports the caller's value to accessibility services, not the in-progress
                    // drag fraction.
                    progressBarRangeInfo = ProgressBarRangeInfo(
                        current = clampedFraction,
                        range = 0f..1f,
                    )
                }
                .testTag("car_mode_volume_track")
                .pointerInput(Unit) {
                    // Half the thumb is passed as horizontal padding, matching the drawing below,
                    // where the thumb's travel is the width minus one thumb diameter.
                    val thumbRadiusPx = CarModeVolumeScrubberTokens.thumbSize.toPx() / 2f
                    // onStart marks the drag, and each position is converted to a fraction and
                    // reported at once. onEnd clears the flag, so the display falls back to the
                    // caller's value.
                    detectHorizontalSliderGestures(
                        onStart = {
                            isDragging = true
                        },
                        onPosition = { offset ->
                            draggingFraction = sliderFractionForPosition(
                                positionX = offset.x,
                                widthPx = size.width.toFloat(),
                                horizontalPaddingPx = thumbRadiusPx,
                            )
                            currentOnChange.value(draggingFraction)
                        },
                        onEnd = {
                            isDragging = false
                        },
                    )
                },
        ) {
            val shape = RoundedCornerShape(50)
            val thumbRadius = CarModeVolumeScrubberTokens.thumbSize / 2
            // Clamped at zero so that a track narrower than the thumb does not produce a negative
            // offset. For example, a 300dp track with a 40dp thumb gives 260dp of travel. At 0.5
            // the thumb is offset 130dp and the fill is 150dp wide, ending at the thumb's center.
            val cursorTravelDistance = (maxWidth - CarModeVolumeScrubberTokens.thumbSize).coerceAtLeast(0.dp)
            val progressWidth = thumbRadius + (cursorTravelDistance * displayFraction)
            val thumbOffset = cursorTravelDistance * displayFraction
            val progressBrush = Brush.horizontalGradient(
                colorStops = arrayOf(
                    0f to carModeSliderFillStartColor.copy(alpha = 0.94f),
                    1f to carModeSliderFillEndColor.copy(alpha = 0.94f),
                ),
            )

            // Full-width background track drawn beneath the fill.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxWidth()
                    .height(CarModeVolumeScrubberTokens.trackHeight)
                    .clip(shape)
                    .background(carModeButtonBackgroundColor.copy(alpha = 0.96f)),
            )
            // Its width includes thumbRadius, so at fraction 0 the fill still reaches the center
            // of the leftmost thumb.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .width(progressWidth)
                    .height(CarModeVolumeScrubberTokens.trackHeight)
                    .clip(shape)
                    .background(progressBrush),
            )
            // Declared after the track and fill so it is drawn on top of them.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset(x = thumbOffset)
                    .size(CarModeVolumeScrubberTokens.thumbSize)
                    .clip(CircleShape)
                    .background(carModePrimaryTextColor),
            ) {
                // An inner dot in the fill's end color, centered on the light thumb.
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(18.dp)
                        .clip(CircleShape)
                        .background(carModeSliderFillEndColor),
                )
            }
        }
        // Shows displayFraction, so the label follows a drag live. Its fixed width keeps the
        // slider's weighted width steady as the digit count changes.
        if (showPercentage) {
            Text(
                text = percentageText,
                modifier = Modifier
                    .padding(start = 12.dp)
                    .width(CarModeVolumeScrubberTokens.percentWidth),
                color = carModePrimaryTextColor.copy(alpha = 0.76f),
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
