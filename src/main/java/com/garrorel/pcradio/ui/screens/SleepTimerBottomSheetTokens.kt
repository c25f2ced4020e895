/*
 * Sizes the sleep timer bottom sheet's presets, slider and time adjust buttons, mostly as literal
 * dp values, with only two copied from the theme.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/**
 * Sizes for the sleep timer bottom sheet. Values that come from the theme tokens are read once,
 * when this class is initialized.
 */
object SleepTimerBottomSheetTokens {
    val presetCornerRadius = AppCornerRadiusTokens.pill
    /**
     * Presets and the adjust buttons are both 40 dp tall, and presets keep 8 dp gaps both across
     * and down.
     */
    val presetHeight = 40.dp
    val presetHorizontalSpacing = 8.dp
    val presetVerticalSpacing = 8.dp
    /**
     * Section spacing and the preset corner radius come from the shared theme tokens. Changing
     * those tokens also changes this sheet.
     */
    val sectionSpacing = AppSpacingTokens.section
    val sliderHeight = 48.dp
    val timeAdjustButtonSize = 40.dp
    /** The 18 dp icon leaves 11 dp on each side inside the 40 dp adjust button. */
    val timeAdjustIconSize = 18.dp
    val timeToSliderSpacing = 12.dp
}
