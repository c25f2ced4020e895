/*
 * Scales app text to the window width. resolveAppTypographyScale turns a width in dp into a factor
 * between 0.9 and 1. The scaledForWindow extensions apply that factor to every Material and
 * discovery text style, multiplying the font size, the line height and any sp letter spacing.
 * LocalAppTypographyScale carries the factor through composition and defaults to 1, so forWindow
 * can scale single sizes read inside composables.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isSpecified

/**
 * A static local recomposes everything below its provider when the value changes, which suits a
 * scale that rarely changes.
 */
val LocalAppTypographyScale: ProvidableCompositionLocal<Float> = staticCompositionLocalOf { 1f }

@Composable
fun TextUnit.forWindow(): TextUnit {
    // Unspecified sizes are returned unchanged so they keep inheriting from the surrounding style.
    return if (isSpecified) this * LocalAppTypographyScale.current else this
}

// Narrow windows shrink text relative to a 390dp reference width, never below 90%.
fun resolveAppTypographyScale(screenWidthDp: Int): Float {
    // A zero or negative width yields 1, so invalid input never shrinks text.
    if (screenWidthDp <= 0) return 1f
    // For example, 351dp gives 0.9, 370dp gives about 0.949, and 430dp gives about 1.1, which is
    // capped to 1.
    return (screenWidthDp / 390f).coerceIn(0.9f, 1f)
}

fun Typography.scaledForWindow(scale: Float): Typography {
    return copy(
        displayLarge = displayLarge.scaledForWindow(scale),
        displayMedium = displayMedium.scaledForWindow(scale),
        displaySmall = displaySmall.scaledForWindow(scale),
        headlineLarge = headlineLarge.scaledForWindow(scale),
        headlineMedium = headlineMedium.scaledForWindow(scale),
        headlineSmall = headlineSmall.scaledForWindow(scale),
        titleLarge = titleLarge.scaledForWindow(scale),
        titleMedium = titleMedium.scaledForWindow(scale),
        titleSmall = titleSmall.scaledForWindow(scale),
        bodyLarge = bodyLarge.scaledForWindow(scale),
        bodyMedium = bodyMedium.scaledForWindow(scale),
        bodySmall = bodySmall.scaledForWindow(scale),
        labelLarge = labelLarge.scaledForWindow(scale),
        labelMedium = labelMedium.scaledForWindow(scale),
        labelSmall = labelSmall.scaledForWindow(scale),
    )
}

fun AppDiscoveryTypography.scaledForWindow(scale: Float): AppDiscoveryTypography {
    return copy(
        screenTitle = screenTitle.scaledForWindow(scale),
        screenSubtitle = screenSubtitle.scaledForWindow(scale),
        sectionTitle = sectionTitle.scaledForWindow(scale),
        primaryCardTitle = primaryCardTitle.scaledForWindow(scale),
        heroCardTitle = heroCardTitle.scaledForWindow(scale),
        compactCardTitle = compactCardTitle.scaledForWindow(scale),
        overviewCardTitle = overviewCardTitle.scaledForWindow(scale),
        cardBody = cardBody.scaledForWindow(scale),
        compactCardBody = compactCardBody.scaledForWindow(scale),
        metadata = metadata.scaledForWindow(scale),
        previewLabel = previewLabel.scaledForWindow(scale),
        shortLanguageCode = shortLanguageCode.scaledForWindow(scale),
        mediumLanguageCode = mediumLanguageCode.scaledForWindow(scale),
        longLanguageCode = longLanguageCode.scaledForWindow(scale),
    )
}

fun TextStyle.scaledForWindow(scale: Float): TextStyle {
    return copy(
        fontSize = if (fontSize.isSpecified) fontSize * scale else fontSize,
        lineHeight = if (lineHeight.isSpecified) lineHeight * scale else lineHeight,
        letterSpacing = if (letterSpacing.isSp) letterSpacing * scale else letterSpacing,
    )
}
