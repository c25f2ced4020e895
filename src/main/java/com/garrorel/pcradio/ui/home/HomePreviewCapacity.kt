/*
 * Works out how many items a home preview row should request. The composable only reads the screen
 * size from the configuration, and the plain function does the arithmetic, so the arithmetic can
 * be tested without Compose.
 */
package com.garrorel.pcradio.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import kotlin.math.ceil

@Composable
fun homePreviewCapacity(itemWidthDp: Int = 100): Int {
    // Consuming LocalConfiguration recomposes on rotation or resize, so the capacity follows
    // the current screen.
    val configuration = LocalConfiguration.current
    return resolveHomePreviewCapacity(configuration.screenWidthDp, configuration.screenHeightDp, itemWidthDp)
}

// Compact screens get a fixed capacity; larger ones fit the longer side plus two spare items, kept within 8..32.
fun resolveHomePreviewCapacity(screenWidthDp: Int, screenHeightDp: Int, itemWidthDp: Int): Int {
    // The shorter side decides, so a 900x400 landscape phone still gets the fixed 8.
    if (minOf(screenWidthDp, screenHeightDp) < 600) {
        return 8
    }
    // Item width is floored at 1 to avoid dividing by zero. For example, 1280x800 at 100 dp
    // gives ceil(12.8) = 13, plus 2 = 15.
    return (ceil(maxOf(screenWidthDp, screenHeightDp).toDouble() / itemWidthDp.coerceAtLeast(1)).toInt() + 2)
        .coerceIn(8, 32)
}
