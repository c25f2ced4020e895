/*
 * Picks the premium entry colors from two inputs, whether premium is active and whether the scheme
 * is light. A background luminance of 0.5 or more counts as light. Active entries use fixed green
 * containers. Inactive entries use the brand blue and navy tones. Every case shares the same badge
 * and badge-text colors. A separate positive accent follows the same light/dark split.
 */
@file:JvmName("PremiumEntryColorsKt")

package com.garrorel.pcradio.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

private val PremiumDiscountContainer = Color(0xFFC5E1A5)
private val PremiumPositiveLight = Color(0xFF2E7D32)
private val PremiumPositiveDark = Color(0xFF81C784)
private val PremiumActiveLightContainer = Color(0xFFEAF6D3)
private val PremiumActiveLightIconContainer = Color(0xFFD7EEA4)
private val PremiumActiveLightCrown = Color(0xFFB95400)
private val PremiumActiveDarkContainer = Color(0xFF21452F)
private val PremiumActiveDarkIconContainer = Color(0xFF355F37)

/**
 * Below 0.5 luminance is dark, matching the 0.5-or-more light test used below.
 */
val ColorScheme.premiumPositiveColor: Color
    get() = if (background.luminance() < 0.5f) PremiumPositiveDark else PremiumPositiveLight

/**
 * Without the flag, the inactive colors are returned.
 */
internal fun resolvePremiumEntryColors(
    colorScheme: ColorScheme,
    isPremiumActive: Boolean = false
): PremiumEntryColors = when {
    // Tested before the plain active case, so that case only catches dark schemes.
    isPremiumActive && colorScheme.background.luminance() >= 0.5f -> PremiumEntryColors(
        container = PremiumActiveLightContainer,
        iconContainer = PremiumActiveLightIconContainer,
        icon = PremiumActiveLightCrown,
        badge = PremiumDiscountContainer,
        onBadge = BrandNavy900
    )

    isPremiumActive -> PremiumEntryColors(
        container = PremiumActiveDarkContainer,
        iconContainer = PremiumActiveDarkIconContainer,
        icon = BrandOrange500,
        badge = PremiumDiscountContainer,
        onBadge = BrandNavy900
    )

    // Reached only when premium is inactive; light schemes get the blue tones and dark ones fall
    // to the navy case.
    colorScheme.background.luminance() >= 0.5f -> PremiumEntryColors(
        container = BrandBlue100,
        iconContainer = BrandBlue200,
        icon = BrandBlue700,
        badge = PremiumDiscountContainer,
        onBadge = BrandNavy900
    )

    else -> PremiumEntryColors(
        container = BrandNavy800,
        iconContainer = BrandNavy700,
        icon = BrandBlue500,
        badge = PremiumDiscountContainer,
        onBadge = BrandNavy900
    )
}
