/*
 * Dimensions of a custom switch: a 44 by 26 dp track with a 1 dp border inside a 48 dp touch
 * target, and a 20 dp thumb inset 3 dp with 1 dp of elevation.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object AppSwitchTokens {
    /**
     * The touch target is wider than the 44 dp track and taller than the 26 dp track, so taps just
     * outside the track still count.
     */
    val touchTargetSize = 48.dp
    val trackWidth = 44.dp
    val trackHeight = 26.dp
    /**
     * The padding and thumb must fit the track: 26 - 2*3 = 20 dp, exactly the thumb size.
     * Horizontal travel is 44 - 2*3 - 20 = 18 dp.
     */
    val trackPadding = 3.dp
    val thumbSize = 20.dp
    val borderWidth = 1.dp
    val thumbElevation = 1.dp
}
