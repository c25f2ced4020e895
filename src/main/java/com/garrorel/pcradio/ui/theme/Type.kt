/*
 * Defines the app's Material typography. Only bodyLarge is customized and the other styles keep
 * Material defaults. Every one of the fifteen styles then gets paragraph line breaking with
 * automatic hyphenation.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.unit.sp

// Set of Material typography styles to start with
val BaseTypography = Typography(
  bodyLarge = TextStyle(
    fontFamily = FontFamily.Default,
    fontWeight = FontWeight.Normal,
    fontSize = 16.sp,
    lineHeight = 24.sp,
    letterSpacing = 0.5.sp
  )
)

/**
 * This is built once at initialization, after BaseTypography above, so screens read styles that
 * already carry the wrapping rules.
 */
val Typography = BaseTypography.withAppWordWrapping()

/**
 * Every style slot is listed here, so a slot left out would keep its original wrapping.
 */
fun Typography.withAppWordWrapping(): Typography {
  return copy(
    displayLarge = displayLarge.withAppWordWrapping(),
    displayMedium = displayMedium.withAppWordWrapping(),
    displaySmall = displaySmall.withAppWordWrapping(),
    headlineLarge = headlineLarge.withAppWordWrapping(),
    headlineMedium = headlineMedium.withAppWordWrapping(),
    headlineSmall = headlineSmall.withAppWordWrapping(),
    titleLarge = titleLarge.withAppWordWrapping(),
    titleMedium = titleMedium.withAppWordWrapping(),
    titleSmall = titleSmall.withAppWordWrapping(),
    bodyLarge = bodyLarge.withAppWordWrapping(),
    bodyMedium = bodyMedium.withAppWordWrapping(),
    bodySmall = bodySmall.withAppWordWrapping(),
    labelLarge = labelLarge.withAppWordWrapping(),
    labelMedium = labelMedium.withAppWordWrapping(),
    labelSmall = labelSmall.withAppWordWrapping(),
  )
}

/**
 * Only line breaking and hyphenation change; font, size, spacing and all other attributes are
 * copied from the receiver.
 */
fun TextStyle.withAppWordWrapping(): TextStyle {
  return copy(
    lineBreak = LineBreak.Paragraph,
    hyphens = Hyphens.Auto,
  )
}
