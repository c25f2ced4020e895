/*
 * Holds the fixed per-piece settings for one confetti particle. As a data class of vals, each
 * instance is immutable and compared by all sixteen values.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Color

data class ConfettiParticle(
    val originX: Float,
    val originY: Float,
    val velocityX: Float,
    val velocityY: Float,
    val drag: Float,
    val sizeFactor: Float,
    val rotation: Float,
    val rotationSpeed: Float,
    val widthFactor: Float,
    val heightFactor: Float,
    val wobblePhase: Float,
    val wobbleSpeed: Float,
    val wobbleAmplitude: Float,
    val delay: Float,
    val roundness: Float,
    val color: Color,
)
