package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

/** Requests the initial TV remote focus on the play button once, after the next frame. */
internal suspend fun requestTvPlayFocus(
    useTvRemoteFocus: Boolean,
    isPlayLoading: Boolean,
    hasInitializedTvPlayFocus: MutableState<Boolean>,
    playFocusRequester: FocusRequester
) {
    if (!useTvRemoteFocus || isPlayLoading || hasInitializedTvPlayFocus.value) return
    // Waits one frame so the play button is laid out before focus is requested.
    withFrameNanos { }
    // Stays false on failure, so a later call retries.
    hasInitializedTvPlayFocus.value = runCatching { playFocusRequester.requestFocus() }
        .getOrDefault(false)
}
