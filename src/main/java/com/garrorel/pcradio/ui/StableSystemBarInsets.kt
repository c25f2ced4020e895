/*
 * Gives a status bar top padding that stays fixed while the bar is hidden, by preferring the root
 * view's visibility-ignoring inset over Compose's current inset.
 */
package com.garrorel.pcradio.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Returns the status bar top padding in dp. It prefers the root view's inset measured ignoring
 * visibility, so the value holds while the bar is hidden. Otherwise it falls back to the
 * Compose status bar padding.
 */
@Composable
fun rememberStableStatusBarPadding(): Dp {
    val view = LocalView.current
    val density = LocalDensity.current
    // Computed on every call, even when the root inset wins. Reading Compose's status bar insets
    // here also makes this composable recompose when they change, which rereads the root inset.
    val topPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    // Status bar insets are read ignoring visibility so the padding stays stable while bars hide
    val insetTop = ViewCompat.getRootWindowInsets(view)
        ?.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())?.top ?: 0
    // For example, insetTop 72px at density 3 gives 24.dp. A zero or missing root inset falls
    // back to topPadding, which follows current visibility.
    return if (insetTop > 0) with(density) { insetTop.toDp() } else topPadding
}
