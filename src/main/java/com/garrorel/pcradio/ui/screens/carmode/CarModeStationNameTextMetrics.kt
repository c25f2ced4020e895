package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.ui.unit.TextUnit

/**
 * Размер шрифта и высота строки для имени станции.
 */
data class CarModeStationNameTextMetrics(
    val fontSize: TextUnit,
    val lineHeight: TextUnit
)
