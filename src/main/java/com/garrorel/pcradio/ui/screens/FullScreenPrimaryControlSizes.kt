/*
 * Bundles button and icon Dp sizes for the transport and play controls.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.Dp

internal data class FullScreenPrimaryControlSizes(
    val transportButtonSize: Dp,
    val transportIconSize: Dp,
    val playButtonSize: Dp,
    val playIconSize: Dp,
)
