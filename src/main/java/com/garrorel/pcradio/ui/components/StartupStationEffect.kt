/*
 * Runs the given loading call each time the lifecycle reaches RESUMED and cancels it when the
 * lifecycle drops below that state.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner

@Composable
fun StartupStationEffect(loadStation: suspend () -> Unit) {
    // Holds the newest lambda, so a changed loadStation is used without restarting the effect.
    val currentLoadStation by rememberUpdatedState(loadStation)
    val lifecycleOwner = LocalLifecycleOwner.current

    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            currentLoadStation()
        }
    }
}
