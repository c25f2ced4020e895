/*
 * Gives initial focus to an element under a provided AppTvInitialContentFocus once the screen is
 * resumed. The holder's assigned flag is shared, so after one request succeeds, later elements
 * stop asking. Without a provider or TV visuals, the modifier adds nothing.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.flow.first

/**
 * Defaults to null, so the modifier does nothing unless a screen provides a holder.
 */
internal val LocalTvInitialContentFocus = staticCompositionLocalOf<AppTvInitialContentFocus?> { null }

@Composable
fun Modifier.appTvInitialContentFocus(): Modifier {
    val initialFocus = LocalTvInitialContentFocus.current ?: return this
    if (!rememberShouldUseTvRemoteFocusVisuals()) return this
    val inputModeManager = LocalInputModeManager.current
    val focusRequester = remember { FocusRequester() }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on the holder and the lifecycle, so the effect restarts if either changes.
    LaunchedEffect(initialFocus, lifecycle) {
        // Suspends until the lifecycle reaches RESUMED.
        lifecycle.currentStateFlow.first { it == Lifecycle.State.RESUMED }
        // Switch to keyboard input mode and wait a frame before requesting focus.
        inputModeManager.requestInputMode(InputMode.Keyboard)
        withFrameNanos {}
        // assigned takes requestFocus's result, so a failed request leaves it false and a later
        // element can still try.
        if (!initialFocus.assigned) initialFocus.assigned = focusRequester.requestFocus()
    }
    return focusRequester(focusRequester)
}
