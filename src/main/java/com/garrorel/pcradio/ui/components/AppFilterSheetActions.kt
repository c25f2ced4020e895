/*
 * Draws the two action buttons at the bottom of a filter sheet: a primary apply button and a text
 * reset button, placed in the caller's column. Each button tracks focus in two ways, through its
 * interaction source and through onFocusChanged, and shows a TV remote focus cue when either
 * reports focus. Only the reset button takes the enabled flag.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R

/**
 * The default label is the show action string, and requester, when given, lets the caller move
 * focus to the apply button.
 */
@Composable
internal fun ColumnScope.AppFilterSheetActions(
    enabled: Boolean,
    onReset: () -> Unit,
    onApply: () -> Unit,
    resetModifier: Modifier = Modifier,
    applyModifier: Modifier = Modifier,
    text: String = stringResource(R.string.action_show),
    requester: FocusRequester? = null
) {
    // Each button gets its own remembered interaction source so that its focus state survives
    // recomposition and is read separately from the other button.
    val applyInteractionSource = remember { MutableInteractionSource() }
    val resetInteractionSource = remember { MutableInteractionSource() }
    val isApplyFocused by applyInteractionSource.collectIsFocusedAsState()
    val isResetFocused by resetInteractionSource.collectIsFocusedAsState()
    // These flags come from onFocusChanged and use hasFocus, so they stay true while a child has
    // focus, not only the button itself.
    val applyHasFocus = remember { mutableStateOf(false) }
    val resetHasFocus = remember { mutableStateOf(false) }

    // The focus border is only drawn while the apply button is focused and TV remote visuals are in use
    val showApplyFocusBorder = if (isApplyFocused || applyHasFocus.value) {
        rememberShouldUseTvRemoteFocusVisuals()
    } else {
        false
    }
    // A null border leaves the button's default look, so the outline appears only while the focus
    // cue is active.
    val applyBorder = if (showApplyFocusBorder) {
        BorderStroke(AppInteractionTokens.tvFocusBorderWidth, MaterialTheme.colorScheme.onSurface)
    } else {
        null
    }

    Button(
        onClick = onApply,
        modifier = applyModifier
            .primaryCtaButtonWidth()
            .heightIn(min = FilterSheetActionTokens.primaryButtonMinHeight)
            .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
            .onFocusChanged { focusState -> applyHasFocus.value = focusState.hasFocus },
        border = applyBorder,
        interactionSource = applyInteractionSource
    ) {
        Text(text)
    }

    AppTextButton(
        onClick = onReset,
        modifier = resetModifier
            .onFocusChanged { focusState -> resetHasFocus.value = focusState.hasFocus }
            .appTvRemoteFocusHighlight(
                isResetFocused || resetHasFocus.value,
                AppInteractionTokens.pillShape
            ),
        enabled = enabled,
        interactionSource = resetInteractionSource
    ) {
        Text(stringResource(R.string.filter_reset_all))
    }
}
