/*
 * Lets TV lists put remote focus back where it was. Each item modifier records its key when it
 * gains focus, and a restore request bumps a counter that every item watches. Only the item whose
 * key matches the last focused one asks for focus.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged

/**
 * Remembers which keyed item last had TV remote focus, so focus can be put back on it later.
 */
class TvRemoteFocusMemoryState {
    var lastFocusedKey: String? by mutableStateOf(null)
        private set

    /**
     * A counter rather than a flag, so every request changes the value and restarts the items'
     * effects, even for two restores in a row.
     */
    internal var restoreRequestCount by mutableIntStateOf(0)
        private set

    fun recordFocused(key: String) {
        lastFocusedKey = key
    }

    /** The item whose key was focused last takes focus again. */
    fun requestRestoreLast() {
        restoreRequestCount++
    }
}

@Composable
fun rememberTvRemoteFocusMemoryState(): TvRemoteFocusMemoryState = remember { TvRemoteFocusMemoryState() }

/**
 * Records focus on this item under key and takes focus back when a restore is requested for it.
 * A disabled item neither records nor restores.
 */
fun Modifier.appTvRemoteFocusMemoryItem(
    key: String,
    focusMemory: TvRemoteFocusMemoryState,
    enabled: Boolean = true
): Modifier = composed {
    val focusRequester = remember(key) { FocusRequester() }
    // Keyed on the counter, so the effect runs on entry and after each request. The check for a
    // count above zero keeps the first run, at 0, from moving focus.
    LaunchedEffect(focusMemory.restoreRequestCount) {
        if (enabled && focusMemory.restoreRequestCount > 0 && focusMemory.lastFocusedKey == key) {
            // Any exception from requestFocus is caught, so a failed restore leaves focus
            // unchanged.
            runCatching { focusRequester.requestFocus() }
        }
    }
    focusRequester(focusRequester).onFocusChanged {
        if (enabled && it.isFocused) focusMemory.recordFocused(key)
    }
}
