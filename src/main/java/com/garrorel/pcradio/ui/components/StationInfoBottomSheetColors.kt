/*
 * Groups the thirteen colors of the station info bottom sheet into one data class value,
 * comparable by content, so a whole palette can be passed as a single argument.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color

data class StationInfoBottomSheetColors(
    val containerColor: Color,
    val contentColor: Color,
    val mutedContentColor: Color,
    val headerContainerColor: Color,
    val fieldContainerColor: Color,
    val linkContainerColor: Color,
    val linkContentColor: Color,
    val fieldBorderColor: Color,
    val iconContainerColor: Color,
    val iconContentColor: Color,
    val dragHandleColor: Color,
    val errorColor: Color,
    val progressColor: Color
)
