/*
 * Animates scrolling by one step, capped at maxValue: value 900, step 200 and max 1000 scroll to
 * 1000.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.ScrollState

private suspend fun scrollTabsByStep(scrollState: ScrollState, scrollStepPx: Int) {
    val targetValue = (scrollState.value + scrollStepPx).coerceAtMost(scrollState.maxValue)
    scrollState.animateScrollTo(targetValue)
}
