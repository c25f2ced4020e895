/*
 * Holds the sticker offset, the arrow endpoints, and whether the sticker sits above its anchor.
 */
package com.garrorel.pcradio.ui.onboarding

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset

data class OnboardingStickerPlacement(
    val stickerOffset: IntOffset,
    val arrowStart: Offset,
    val arrowEnd: Offset,
    val isAbove: Boolean,
)
