/*
 * Wraps the Material3 ModalBottomSheet so one sheet works for touch and for TV-remote navigation.
 * When TV-remote focus visuals apply, drag gestures and the drag handle are turned off, the
 * content gets extra top padding, and focus is moved into the sheet once it is shown. Top and
 * horizontal safe-drawing insets pad the whole sheet from outside, while bottom insets go through
 * contentWindowInsets. The focus modifiers and the launched effect share a one-element array that
 * records whether anything in the sheet holds focus.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.focusGroup
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.first

@Composable
@ExperimentalMaterial3Api
fun AppModalBottomSheet(
    onDismissRequest: () -> Unit,
    sheetState: SheetState,
    modifier: Modifier = Modifier,
    sheetGesturesEnabled: Boolean = true,
    shape: Shape = BottomSheetDefaults.ExpandedShape,
    containerColor: Color = BottomSheetDefaults.ContainerColor,
    contentColor: Color = contentColorFor(containerColor),
    tonalElevation: Dp = 0.dp,
    dragHandle: @Composable (() -> Unit)? = { BottomSheetDefaults.DragHandle() },
    content: @Composable ColumnScope.() -> Unit,
) {
    // This flag is read in four places: gestures, drag handle, content top padding and the focus
    // effect all depend on it.
    val useTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    val mode = LocalInputModeManager.current
    val sheetContentFocusRequester = remember { FocusRequester() }
    // A plain array, not Compose state, so writes from onFocusChanged cause no recomposition; the
    // effect reads it directly when it runs its focus check.
    val sheetHasFocus = remember { booleanArrayOf(false) }

    val sheetModifier = Modifier
        // Inset the whole sheet, drag area included.
        .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal))
        .then(modifier)
        .focusRequester(sheetContentFocusRequester)
        .onFocusChanged { sheetHasFocus[0] = it.hasFocus }
        .focusGroup()

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = sheetModifier,
        sheetState = sheetState,
        sheetGesturesEnabled = sheetGesturesEnabled && !useTvRemoteFocusVisuals,
        dragHandle = if (useTvRemoteFocusVisuals) null else dragHandle,
        shape = shape,
        containerColor = containerColor,
        contentColor = contentColor,
        tonalElevation = tonalElevation,
        contentWindowInsets = {
            WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom)
        },
    ) {
        // Keyed on both values, so the effect restarts with a new sheet state or a change in mode;
        // outside TV mode it ends at once and does nothing.
        LaunchedEffect(sheetState, useTvRemoteFocusVisuals) {
            if (!useTvRemoteFocusVisuals) {
                return@LaunchedEffect
            }
            // Wait until the sheet is shown, switch to keyboard mode, then focus the content
            // unless something inside it already has focus.
            snapshotFlow { sheetState.currentValue != SheetValue.Hidden }.first { it }
            mode.requestInputMode(InputMode.Keyboard)
            // Suspends until the next frame, giving the input mode change a frame to apply before
            // the focus check.
            withFrameNanos { }
            if (!sheetHasFocus[0]) {
                sheetContentFocusRequester.requestFocus()
            }
        }
        // fillMaxWidth makes the caller's ColumnScope content span the sheet's full width.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = if (useTvRemoteFocusVisuals) {
                        BottomSheetSpacingTokens.tvContentTopPadding
                    } else {
                        0.dp
                    },
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            content()
        }
    }
}
