/*
 * Builds text styling for station names: a width-based scale factor, a list title style whose
 * weight marks selection, and a step-based auto-size range that lets a title shrink to fit.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

internal object StationTypographyTokens {
  val nameLetterSpacing = 0.sp

  fun compactWidthScale(smallestScreenWidthDp: Int): Float {
    return resolveAppTypographyScale(smallestScreenWidthDp)
  }

  fun listTitleStyle(
    baseStyle: TextStyle,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    selected: Boolean = false,
  ): TextStyle {
    return baseStyle.copy(
      fontSize = fontSize,
      fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
      letterSpacing = nameLetterSpacing,
      lineHeight = lineHeight,
    )
  }

  /**
   * For 20.sp the font may shrink to 17.sp in 0.25.sp steps, and it never grows past the given
   * size.
   */
  fun titleAutoSize(textSize: TextUnit): TextAutoSize {
    val minSize = textSize * 0.85f
    return TextAutoSize.StepBased(
      minFontSize = minSize,
      maxFontSize = textSize,
      stepSize = 0.25.sp,
    )
  }
}
