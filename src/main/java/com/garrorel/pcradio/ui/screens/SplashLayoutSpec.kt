/*
 * Holds the splash layout's measurements in one value: Dp fields for paddings, spacings and the
 * brand symbol, and TextUnit fields for each text size.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

data class SplashLayoutSpec(
    val horizontalPadding: Dp,
    val brandSymbolSize: Dp,
    val brandInnerSpacing: Dp,
    val brandTextSize: TextUnit,
    val brandToSceneSpacing: Dp,
    val anniversaryTextSize: TextUnit,
    val ageToInstallsSpacing: Dp,
    val achievementNumberTextSize: TextUnit,
    val achievementLineSpacing: Dp,
    val captionTextSize: TextUnit,
    val versionBottomPadding: Dp,
)
