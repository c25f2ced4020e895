/*
 * Sizes the compact sound slider's track, thumb, drawn height and touch height.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object CompactSoundSliderTokens {
    /** The 7 dp thumb radius gives a 14 dp thumb, which fits inside the 24 dp control height. */
    val trackHeight = 3.dp
    val thumbRadius = 7.dp
    /**
     * The 14 dp thumb stands 11 dp taller than the 3 dp track.
     */
    val controlHeight = 24.dp
    /** The 48 dp touch target is twice the drawn control height. */
    val touchTargetHeight = 48.dp
}
