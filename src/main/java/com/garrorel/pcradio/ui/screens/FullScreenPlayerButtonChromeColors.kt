/*
 * Holds top, middle, bottom and glow colors for player button chrome.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.graphics.Color

data class FullScreenPlayerButtonChromeColors(
    val top: Color,
    val middle: Color,
    val bottom: Color,
    val glow: Color,
)
