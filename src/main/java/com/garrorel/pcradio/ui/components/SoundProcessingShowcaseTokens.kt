/*
 * Plain dp constants for the showcase box, its wave stroke, and its gate line with glow.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

/** Fixed dp sizes for the sound-processing showcase. */
object SoundProcessingShowcaseTokens {
    val height = 120.dp
    val cornerRadius = 20.dp
    val waveStroke = 2.dp
    val gateWidth = 4.dp
    /** Seven times GateWidth (4 x 7 = 28), so the glow extends well past the gate line. */
    val gateGlowWidth = 28.dp
}
