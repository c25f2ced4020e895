/*
 * Shows the sleep timer sheet, where a duration in minutes is picked within the state's bounds and
 * the timer is then started or stopped. A duration can be picked with a minus/plus row, a linear
 * slider or a grid of preset chips. SleepTimerScreen feeds the view model's state and actions into
 * SleepTimerBottomSheet. That sheet clamps the bounds, derives the presets and an active flag from
 * the remaining seconds, and hands them to the duration control and preset grid. One
 * SleepTimerFocus value, created in the sheet, carries the focus requesters for decrease,
 * increase, slider, presets and action. Each control sets explicit left, right, up and down
 * targets so a TV remote moves between them. While the timer runs, the controls are disabled, the
 * clock counts down and the footer button becomes Stop.
 */
package com.garrorel.pcradio.ui.screens

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppActionBottomSheet
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.components.AppLinearSlider
import com.garrorel.pcradio.ui.components.AppPrimaryActionButton
import com.garrorel.pcradio.ui.components.AppPrimaryActionButtonSize
import com.garrorel.pcradio.ui.components.primaryCtaButtonWidth
import com.garrorel.pcradio.ui.components.rememberAppConfirmationHaptic
import com.garrorel.pcradio.ui.components.rememberSleepTimerRemainingSeconds
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.ui.theme.appCardBorderStroke
import com.garrorel.pcradio.viewmodel.SleepTimerState
import com.garrorel.pcradio.viewmodel.SleepTimerViewModel
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The sleep timer sheet over its view model: Start and Stop reach the player service, and any
 * close of the sheet calls onDismiss.
 */
@Composable
fun SleepTimerScreen(
    onDismiss: () -> Unit = {},
    viewModel: SleepTimerViewModel = viewModel()
) {
    // The context is read during composition because the click lambdas below are not composable
    // but need it for the service calls.
    val context = LocalContext.current
    // Each new state from the view model recomposes the sheet with the new values.
    val state by viewModel.state.collectAsState()
    // Start first records the minutes in the view model and then starts the service; Stop clears
    // the view model's timer and then cancels the service.
    SleepTimerBottomSheet(
        state = state,
        onMinutesChange = viewModel::setMinutes,
        onStartClick = { minutes ->
            viewModel.startTimer(minutes)
            viewModel.startSleepTimerService(context)
        },
        onStopClick = {
            viewModel.stopTimer()
            viewModel.cancelSleepTimerService(context)
        },
        onDismissRequest = onDismiss
    )
}

/**
 * Stateless sheet body: it gets its values only from state and reports changes through the
 * callbacks. onConfirmed defaults to the app's confirmation haptic and runs after each deliberate
 * selection or action.
 */
@Composable
fun SleepTimerBottomSheet(
    state: SleepTimerState,
    onMinutesChange: (Int) -> Unit,
    onStartClick: (Int) -> Unit,
    onStopClick: () -> Unit,
    onDismissRequest: () -> Unit,
    onConfirmed: () -> Unit = rememberAppConfirmationHaptic()
) {
    // The bounds are clamped so the minimum is at least 1 and the maximum is never below it. For
    // example, a state with min 0 and max 0 becomes 1..1. This keeps the require checks in
    // resolveSleepTimerPresetValues from throwing.
    val minMinutes = state.minMinutes.coerceAtLeast(1)
    val maxMinutes = state.maxMinutes.coerceAtLeast(minMinutes)
    // The selection is forced into range, so a stale 600 with a maximum of 480 is shown and
    // started as 480.
    val selectedMinutes = state.selectedMinutes.coerceIn(minMinutes, maxMinutes)

    // Clamps a new value and reports it only when it differs from the current selection. A slider
    // drag that keeps rounding to the same minute therefore sends no repeated updates.
    fun updateMinutes(value: Int) {
        val nextValue = value.coerceIn(minMinutes, maxMinutes)
        if (nextValue != selectedMinutes) onMinutesChange(nextValue)
    }
    // Used by taps on presets and the minus/plus buttons. The haptic fires even when the value was
    // already selected.
    fun selectMinutes(value: Int) {
        updateMinutes(value)
        onConfirmed()
    }

    // timerActive needs both the state flag and a positive countdown, so a timer whose finish time
    // has passed counts as idle and the sheet offers Start again.
    val remainingSeconds = rememberSleepTimerRemainingSeconds(state.isActive, state.finishTime)
    val timerActive = state.isActive && remainingSeconds > 0
    // Presets are recomputed only when the clamped bounds change.
    val durationPresets = remember(minMinutes, maxMinutes) {
        resolveSleepTimerPresetValues(minMinutes, maxMinutes)
    }
    // The focus holder is rebuilt when the preset count changes, so its presets list always has
    // one requester per chip in the grid.
    val focusRequesters = remember(durationPresets.size) {
        SleepTimerFocus(durationPresets.size)
    }
    val tvRemoteFocusEnabled = rememberShouldUseTvRemoteFocusVisuals()
    AppActionBottomSheet(
        title = stringResource(R.string.sleep_timer_title),
        onDismiss = onDismissRequest,
        modifier = Modifier.testTag("sleep_timer_bottom_sheet"),
        footer = {
            val actionLabel = if (timerActive) {
                // While running, the footer shows a plain Stop label.
                stringResource(R.string.sleep_timer_action_stop)
            } else {
                // While idle, the label includes the selected duration, formatted by
                // formatSleepTimerActionValue.
                stringResource(
                    R.string.sleep_timer_action_start_with_value,
                    formatSleepTimerActionValue(selectedMinutes)
                )
            }
            AppPrimaryActionButton(
                text = actionLabel,
                onClick = {
                    if (timerActive) {
                        // Either branch is followed by the haptic and onDismissRequest, so
                        // pressing the footer button always closes the sheet.
                        onStopClick()
                    } else {
                        onStartClick(selectedMinutes)
                    }
                    onConfirmed()
                    onDismissRequest()
                },
                iconRes = if (timerActive) R.drawable.ui_icon_close_24 else R.drawable.ui_icon_play_24,
                size = AppPrimaryActionButtonSize.Dialog,
                modifier = Modifier
                    .focusRequester(focusRequesters.action)
                    .focusProperties {
                        // Custom focus targets are set only while idle; while running the slider
                        // and presets are disabled and the default focus search is used. indexOf
                        // gives -1 when the selection is not a preset (for example 25), and
                        // coerceAtLeast(0) then points left at the first preset.
                        if (!timerActive) {
                            val presetIndex = durationPresets.indexOf(selectedMinutes).coerceAtLeast(0)
                            left = focusRequesters.presets[presetIndex]
                            up = focusRequesters.slider
                            down = focusRequesters.presets.first()
                        }
                    }
                    .primaryCtaButtonWidth()
                    .testTag("sleep_timer_bottom_sheet_action")
                    .onOnboardingAnchor(OnboardingAnchorKey.SLEEP_TIMER_ACTION),
            )
        }
    ) {
        // Give the slider initial focus on TV remotes while the timer is idle.
        LaunchedEffect(tvRemoteFocusEnabled, timerActive) {
            // Initial focus is requested only on TV-style input with an idle timer. If requesting
            // slider focus throws, focus goes to the action button instead.
            if (!tvRemoteFocusEnabled || timerActive) return@LaunchedEffect
            runCatching { focusRequesters.slider.requestFocus() }
                .onFailure { focusRequesters.action.requestFocus() }
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // remainingSeconds is passed only while the timer is active, which switches the clock
            // and slider from the selection to the countdown.
            SleepTimerDurationControl(
                focusRequesters = focusRequesters,
                selectedMinutes = selectedMinutes,
                remainingSeconds = if (timerActive) remainingSeconds else null,
                minMinutes = minMinutes,
                maxMinutes = maxMinutes,
                enabled = !timerActive,
                onMinutesChange = ::updateMinutes,
                onMinutesSelected = ::selectMinutes,
                onConfirmed = onConfirmed,
                modifier = Modifier.onOnboardingAnchor(OnboardingAnchorKey.SLEEP_TIMER_DIAL)
            )
            Spacer(modifier = Modifier.height(SleepTimerBottomSheetTokens.sectionSpacing))
            // The grid uses the same clamped presets that the footer uses for its left focus
            // target, so the indices match.
            SleepTimerPresetGrid(
                focusRequesters = focusRequesters,
                presetValues = durationPresets,
                selectedMinutes = selectedMinutes,
                enabled = !timerActive,
                onMinutesSelected = ::selectMinutes,
                modifier = Modifier
                    .testTag("sleep_timer_bottom_sheet_presets")
                    .onOnboardingAnchor(OnboardingAnchorKey.SLEEP_TIMER_PRESETS)
            )
        }
    }
}

/**
 * Renders the clock between minus/plus buttons, the slider under it and min/max labels at its
 * ends. Its focus targets depend on which buttons are enabled at the current selection.
 */
@Composable
private fun SleepTimerDurationControl(
    focusRequesters: SleepTimerFocus,
    selectedMinutes: Int,
    remainingSeconds: Int?,
    minMinutes: Int,
    maxMinutes: Int,
    enabled: Boolean,
    onMinutesChange: (Int) -> Unit,
    onMinutesSelected: (Int) -> Unit,
    onConfirmed: () -> Unit,
    modifier: Modifier = Modifier
) {
    val tvRemoteFocusEnabled = rememberShouldUseTvRemoteFocusVisuals()
    // Shows the countdown when remainingSeconds is non-null, otherwise the selection as hours and
    // minutes.
    val formattedTime = formatSleepTimerClock(selectedMinutes, remainingSeconds)
    // During a countdown, the slider shows remaining minutes as a fraction clamped into range. For
    // example, 1,530 s gives 25.5, and 30 s gives 0.5, which is raised to a minimum of 1.
    val sliderValue = remainingSeconds
        ?.let { seconds -> (seconds / 60f).coerceIn(minMinutes.toFloat(), maxMinutes.toFloat()) }
        ?: selectedMinutes.toFloat()
    // Targets one minute away from the selection, clamped to the bounds. They also serve as the
    // buttons' content descriptions.
    val decrementValue = (selectedMinutes - 1).coerceAtLeast(minMinutes)
    val incrementValue = (selectedMinutes + 1).coerceAtMost(maxMinutes)

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The minus button is enabled only above the minimum and while idle.
            SleepTimerMinuteAdjustmentButton(
                iconRes = R.drawable.ui_icon_minus_small_24,
                enabled = enabled && selectedMinutes > minMinutes,
                contentDescription = formatSleepTimerActionValue(decrementValue),
                onClick = {
                    onMinutesSelected(decrementValue)
                    if (tvRemoteFocusEnabled && decrementValue == minMinutes) {
                        focusRequesters.slider.requestFocus()
                    }
                },
                modifier = Modifier
                    .focusRequester(focusRequesters.decrease)
                    .focusProperties {
                        // Right skips to the action button when the plus button is disabled at the
                        // maximum.
                        right = if (selectedMinutes < maxMinutes) {
                            focusRequesters.increase
                        } else {
                            focusRequesters.action
                        }
                        // Left from the leftmost control goes to the footer action button.
                        left = focusRequesters.action
                        down = focusRequesters.slider
                    }
                    .testTag("sleep_timer_bottom_sheet_decrease_minute")
            )
            // Weight 1f gives the clock all the width between the two buttons, centring it.
            Text(
                text = formattedTime,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.displaySmall.copy(
                    fontWeight = FontWeight.SemiBold
                ),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            SleepTimerMinuteAdjustmentButton(
                iconRes = R.drawable.ui_icon_plus_small_24,
                enabled = enabled && selectedMinutes < maxMinutes,
                contentDescription = formatSleepTimerActionValue(incrementValue),
                onClick = {
                    onMinutesSelected(incrementValue)
                    if (tvRemoteFocusEnabled && incrementValue == maxMinutes) {
                        focusRequesters.slider.requestFocus()
                    }
                },
                modifier = Modifier
                    .focusRequester(focusRequesters.increase)
                    .focusProperties {
                        // Left falls back to the slider when the minus button is disabled at the
                        // minimum.
                        left = if (selectedMinutes > minMinutes) {
                            focusRequesters.decrease
                        } else {
                            focusRequesters.slider
                        }
                        right = focusRequesters.action
                        down = focusRequesters.slider
                    }
                    .testTag("sleep_timer_bottom_sheet_increase_minute")
            )
        }

        Spacer(modifier = Modifier.height(SleepTimerBottomSheetTokens.timeToSliderSpacing))

        // Slider positions are rounded to whole minutes and passed through updateMinutes, which
        // clamps them and drops repeats. steps is max - min - 1, giving one stop per minute: a
        // range of 1..480 has 478 steps and 480 positions. When min equals max, the result -1 is
        // raised to 0.
        AppLinearSlider(
            value = sliderValue,
            onValueChange = { value ->
                onMinutesChange(value.roundToInt())
            },
            enabled = enabled,
            valueRange = minMinutes.toFloat()..maxMinutes.toFloat(),
            steps = (maxMinutes - minMinutes - 1).coerceAtLeast(0),
            contentDescription = stringResource(R.string.sleep_timer_title),
            modifier = Modifier
                .fillMaxWidth()
                .height(SleepTimerBottomSheetTokens.sliderHeight)
                .focusRequester(focusRequesters.slider)
                .focusProperties {
                    // Up goes to whichever adjustment button is enabled, with minus preferred.
                    up = if (selectedMinutes > minMinutes) {
                        focusRequesters.decrease
                    } else {
                        focusRequesters.increase
                    }
                    // Down always enters the preset grid at its first chip.
                    down = focusRequesters.presets.first()
                }
                .testTag("sleep_timer_bottom_sheet_slider"),
            onValueChangeFinished = onConfirmed,
            activeColor = MaterialTheme.colorScheme.primary,
            inactiveColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.16f)
        )

        // The range ends are labelled with the same compact format as the preset chips.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = formatSleepTimerPresetLabel(minutes = minMinutes),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Text(
                text = formatSleepTimerPresetLabel(minutes = maxMinutes),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Icon button for the minus/plus steps. The icon's description is the value the tap will select,
 * not the action itself.
 */
@Composable
private fun SleepTimerMinuteAdjustmentButton(
    @DrawableRes iconRes: Int,
    enabled: Boolean,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    AppIconActionButton(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier,
        size = SleepTimerBottomSheetTokens.timeAdjustButtonSize
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(SleepTimerBottomSheetTokens.timeAdjustIconSize),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * Lays the presets out in rows of a fixed column count and wires grid-style remote navigation. Up
 * leaves the top row to the slider; left, right and down leave the grid to the action button.
 */
@Composable
private fun SleepTimerPresetGrid(
    focusRequesters: SleepTimerFocus,
    presetValues: List<Int>,
    selectedMinutes: Int,
    enabled: Boolean,
    onMinutesSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // This count drives both the chunking and the focus arithmetic below, so one value keeps the
    // two in step.
    val presetColumns = 4
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(SleepTimerBottomSheetTokens.presetVerticalSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        val presetRows = resolveSleepTimerPresetRows(
            presetValues = presetValues,
            columns = presetColumns
        )
        presetRows.forEach { rowValues ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(SleepTimerBottomSheetTokens.presetHorizontalSpacing),
                verticalAlignment = Alignment.Top
            ) {
                // Preset values are distinct, so indexOf finds exactly one position per chip. That
                // index selects the chip's requester.
                rowValues.forEach { minutes ->
                    val presetIndex = presetValues.indexOf(minutes)
                    SleepTimerPreset(
                        value = minutes,
                        selected = selectedMinutes == minutes,
                        enabled = enabled,
                        onClick = { onMinutesSelected(minutes) },
                        modifier = Modifier
                            .weight(1f)
                            .focusRequester(focusRequesters.presets[presetIndex])
                            .focusProperties {
                                // With 12 presets in three rows of four, index 5 (column 1) goes
                                // up to 1, down to 9, left to 4 and right to 6.
                                up = if (presetIndex >= presetColumns) {
                                    focusRequesters.presets[presetIndex - presetColumns]
                                } else {
                                    focusRequesters.slider
                                }
                                // A missing chip below, as on the last row, sends focus to the
                                // action button.
                                down = focusRequesters.presets
                                    .getOrNull(presetIndex + presetColumns)
                                    ?: focusRequesters.action
                                val column = presetIndex % presetColumns
                                // The first column leaves the grid leftward to the action button,
                                // matching the action button's own left target into the grid.
                                left = if (column > 0) {
                                    focusRequesters.presets[presetIndex - 1]
                                } else {
                                    focusRequesters.action
                                }
                                // The last column, or the last chip of a short row, sends right to
                                // the action button.
                                right = if (column < presetColumns - 1) {
                                    focusRequesters.presets
                                        .getOrNull(presetIndex + 1)
                                        ?: focusRequesters.action
                                } else {
                                    focusRequesters.action
                                }
                            }
                    )
                }
            }
        }
    }
}

@Composable
private fun SleepTimerPreset(
    value: Int,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The interaction source is shared with the FilterChip so this composable can observe its
    // focus.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val shape = RoundedCornerShape(SleepTimerBottomSheetTokens.presetCornerRadius)
    // The TV focus outline is drawn only on enabled chips, so disabled presets during a countdown
    // never look focused.
    val tvFocusVisible = isFocused && enabled && rememberShouldUseTvRemoteFocusVisuals()

    // A focused chip gets a 2 dp outline, onSurface when selected so it stands out against the
    // primary fill and primary otherwise. An unfocused selected chip has no border; the rest use
    // the card border.
    val border: BorderStroke? = when {
        tvFocusVisible -> BorderStroke(
            width = 2.dp,
            color = if (selected) {
                MaterialTheme.colorScheme.onSurface
            } else {
                MaterialTheme.colorScheme.primary
            }
        )

        selected -> null
        else -> appCardBorderStroke()
    }

    // Every elevation is zero, so focus and selection show only through the border and container
    // colour.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = {
            Text(
                text = formatSleepTimerPresetLabel(minutes = value),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge
            )
        },
        enabled = enabled,
        modifier = modifier.height(SleepTimerBottomSheetTokens.presetHeight),
        shape = shape,
        colors = FilterChipDefaults.filterChipColors(
            containerColor = Color.Transparent,
            labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
            disabledContainerColor = Color.Transparent,
            selectedContainerColor = MaterialTheme.colorScheme.primary,
            selectedLabelColor = MaterialTheme.colorScheme.onPrimary
        ),
        elevation = FilterChipDefaults.filterChipElevation(
            elevation = 0.dp,
            pressedElevation = 0.dp,
            focusedElevation = 0.dp,
            hoveredElevation = 0.dp,
            draggedElevation = 0.dp,
            disabledElevation = 0.dp
        ),
        border = border,
        interactionSource = interactionSource
    )
}

/**
 * Chooses a compact label resource by magnitude. For example, 45 uses the minutes form with 45,
 * 120 uses the hours form with 2, and 90 uses the hours-and-minutes form with 1 and 30.
 */
@Composable
private fun formatSleepTimerPresetLabel(minutes: Int): String {
    val hours = minutes / 60
    val remainingMinutes = minutes % 60
    return when {
        minutes < 60 -> stringResource(R.string.sleep_timer_compact_minutes, minutes)
        remainingMinutes == 0 -> stringResource(R.string.sleep_timer_compact_hours, hours)
        else -> stringResource(R.string.sleep_timer_compact_hours_minutes, hours, remainingMinutes)
    }
}

/**
 * Same branching as the compact label, but with the duration resources. It is used in the Start
 * label and in the minus/plus content descriptions.
 */
@Composable
private fun formatSleepTimerActionValue(minutes: Int): String {
    val hours = minutes / 60
    val remainingMinutes = minutes % 60
    return when {
        minutes < 60 -> {
            stringResource(R.string.sleep_timer_duration_minutes_value, minutes)
        }
        remainingMinutes == 0 -> {
            stringResource(R.string.sleep_timer_duration_hours_value, hours)
        }
        else -> {
            stringResource(
                R.string.sleep_timer_duration_hours_minutes_value,
                hours,
                remainingMinutes
            )
        }
    }
}

/**
 * The last row may be shorter: ten presets in four columns give rows of 4, 4 and 2.
 */
private fun resolveSleepTimerPresetRows(
    presetValues: List<Int>,
    columns: Int
): List<List<Int>> {
    require(columns > 0) { "Sleep timer preset column count must be positive." }
    return presetValues.chunked(columns)
}

private fun resolveSleepTimerPresetValues(
    minMinutes: Int,
    maxMinutes: Int
): List<Int> {
    // Both checks always pass for the sheet's call, since it clamps the bounds before calling.
    require(minMinutes > 0) { "Sleep timer minimum duration must be positive." }
    require(maxMinutes >= minMinutes) { "Sleep timer maximum duration must not be below its minimum." }

    // A fixed list is clamped into the bounds and duplicates are dropped, keeping order. With
    // bounds 1..45, this gives 10, 20, 30, 40, 45, since every value from 50 upward collapses to
    // 45.
    return listOf(10, 20, 30, 40, 50, 60, 90, 120, 180, 240, 360, 480)
        .map { value -> value.coerceIn(minMinutes, maxMinutes) }
        .distinct()
}

/**
 * Formats with Locale.ROOT so the digits and layout do not depend on the device locale.
 */
private fun formatSleepTimerClock(
    selectedMinutes: Int,
    remainingSeconds: Int?
): String {
    require(selectedMinutes >= 0) { "Selected sleep timer duration cannot be negative." }
    require(remainingSeconds == null || remainingSeconds >= 0) {
        "Remaining sleep timer duration cannot be negative."
    }
    // The countdown uses HH:MM:SS from one hour up and MM:SS below it. For example, 3,725 s gives
    // 01:02:05 and 125 s gives 02:05.
    if (remainingSeconds != null) {
        val hours = remainingSeconds / 3_600
        val minutes = (remainingSeconds % 3_600) / 60
        val seconds = remainingSeconds % 60
        return if (remainingSeconds >= 3_600) {
            String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.ROOT, "%02d:%02d", remainingSeconds / 60, seconds)
        }
    }
    // An idle selection is shown as HH:MM, so 90 minutes reads 01:30. This differs from the MM:SS
    // countdown under an hour.
    return String.format(Locale.ROOT, "%02d:%02d", selectedMinutes / 60, selectedMinutes % 60)
}
