/*
 * Holds layout sizing for the settings screen: a single nullable maximum content width in Dp.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.Dp

data class SettingsScreenLayoutMetrics(
    val maxContentWidth: Dp?,
)
