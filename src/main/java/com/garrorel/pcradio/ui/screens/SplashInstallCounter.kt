/*
 * Maps progress 0..1 onto counts from 9 999 000 to 10 000 000, grouped in threes by spaces.
 */
package com.garrorel.pcradio.ui.screens

import kotlin.math.roundToInt

fun formatSplashInstallCount(progress: Float): String {
    // NaN or infinity shows the final count.
    val safeProgress = when {
        progress.isFinite() -> progress.coerceIn(0f, 1f)
        else -> 1f
    }
    val value = 9_999_000 + (safeProgress * 1_000f).roundToInt()
    return value.toString()
        .reversed()
        .chunked(3)
        .joinToString(" ")
        .reversed()
}
