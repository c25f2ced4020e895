/*
 * Waits an optional delay, then tweens a shared overlay alpha to a target with fast-out-linear-in
 * easing, writing each frame into the state.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun animateOverlayAlpha(
    overlayAlphaDelayMillis: Int,
    alphaTarget: Float,
    overlayAlphaDurationMillis: Int,
    overlayAlpha: MutableState<Float>
) {
    if (overlayAlphaDelayMillis > 0) delay(overlayAlphaDelayMillis.toLong())
    // The start value is read after the delay, so any change made during the wait becomes the
    // starting point.
    animate(
        initialValue = overlayAlpha.value,
        targetValue = alphaTarget,
        animationSpec = tween(overlayAlphaDurationMillis, easing = FastOutLinearInEasing)
    ) { value, _ -> overlayAlpha.value = value }
}
