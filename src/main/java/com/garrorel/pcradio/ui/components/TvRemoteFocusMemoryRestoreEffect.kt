/*
 * Starts a restore through the shared focus state. It reruns when the state or enabled changes, so
 * turning enabled on later also triggers a restore.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * When enabled, puts focus back on the item that had it last, once on entering composition.
 */
@Composable
fun TvRemoteFocusMemoryRestoreEffect(state: TvRemoteFocusMemoryState, enabled: Boolean) {
    LaunchedEffect(state, enabled) {
        if (enabled && state.lastFocusedKey != null) state.requestRestoreLast()
    }
}
