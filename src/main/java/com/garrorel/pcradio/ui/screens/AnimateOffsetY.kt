/*
 * Suspends while tweening a shared vertical offset from its current value to a target with
 * fast-out-slow-in easing, writing each frame into the state so readers recompose.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

private suspend fun animateOffsetY(
    targetOffset: Float,
    offsetDurationMillis: Int,
    offsetY: MutableState<Float>
) {
    animate(
        initialValue = offsetY.value,
        targetValue = targetOffset,
        animationSpec = tween(offsetDurationMillis, easing = FastOutSlowInEasing)
    ) { value, _ -> offsetY.value = value }
}
