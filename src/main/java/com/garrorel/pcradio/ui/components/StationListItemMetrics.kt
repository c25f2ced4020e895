/*
 * Gathers the paddings, sizes and spacings in Dp and the text sizes in TextUnit for a station list
 * row.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Only the subtitle size and line height have defaults, 12.sp and 16.sp, so callers must pass
 * every other value.
 */
data class StationListItemMetrics(
    val horizontalPadding: Dp,
    val verticalPadding: Dp,
    val contentStartPadding: Dp,
    val contentEndPadding: Dp,
    val contentVerticalPadding: Dp,
    val squareLogoSize: Dp,
    val logoToTextSpacing: Dp,
    val textToActionsSpacing: Dp,
    val actionSpacing: Dp,
    val actionSize: Dp,
    val titleFontSize: TextUnit,
    val titleLineHeight: TextUnit,
    val subtitleFontSize: TextUnit = 12.sp,
    val subtitleLineHeight: TextUnit = 16.sp
)
