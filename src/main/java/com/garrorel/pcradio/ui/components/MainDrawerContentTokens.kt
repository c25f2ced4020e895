/*
 * Holds the fixed colors, sizes, spacings and text metrics for the main drawer, with light and
 * dark variants wherever the theme changes a value. Several entries alias shared theme colors or
 * other entries in this object, so changing a brand color in the theme also changes the drawer's
 * active icons and premium backdrop. Object properties are initialized in declaration order, so an
 * alias must stay below the value it reads.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.BrandBlue500
import com.garrorel.pcradio.ui.theme.BrandBlue600
import com.garrorel.pcradio.ui.theme.BrandBlue700
import com.garrorel.pcradio.ui.theme.BrandNavy900
import com.garrorel.pcradio.ui.theme.BrandNavy950
import com.garrorel.pcradio.ui.theme.LightThemeBackground

internal object MainDrawerContentTokens {
    val LightDrawerBackground = LightThemeBackground
    val DarkDrawerBackground = BrandNavy950
    val LightContentLayer = Color.White
    val DarkContentLayer = BrandNavy950
    val DarkDrawerSurface = BrandNavy900

    val BrandPrimary = BrandBlue600
    val BrandPrimaryLight = BrandBlue500
    val BrandPrimaryDeep = BrandBlue700
    /**
     * Dark theme active icons reuse BrandPrimaryLight and light theme ones reuse BrandPrimary, so
     * changing either brand entry changes the active icon as well.
     */
    val ActiveIconDark = BrandPrimaryLight
    val ActiveIconLight = BrandPrimary

    val HeaderHorizontalPadding = 20.dp
    val HeaderTopSpacing = 10.dp
    val HeaderBottomSpacing = 6.dp
    val HeaderContainerCornerRadius = 16.dp
    val HeaderVerticalPadding = 4.dp
    val HeaderHorizontalInnerPadding = 4.dp
    val HeaderLogoIconSize = 36.dp
    val HeaderLogoTextSpacing = 8.dp
    val HeaderBrandNameFontSize = 18.sp
    val HeaderBrandNameLetterSpacing = 0.sp
    val HeaderBrandNameLineHeight = 21.sp
    val HeaderSubtitleFontSize = 13.sp
    val HeaderSubtitleLetterSpacing = 0.sp
    val HeaderSubtitleLineHeight = 16.sp
    val HeaderAccentLineHeight = 1.dp
    val ContentHorizontalPadding = 20.dp
    val ContentTopPadding = 2.dp
    /**
     * Section spacing follows the app-wide detail spacing token, not a local value, so it changes
     * with AppSpacingTokens.
     */
    val SectionSpacing = AppSpacingTokens.detail
    val SectionDividerSpacing = 4.dp
    val ItemHorizontalPadding = 4.dp
    val ItemVerticalPadding = 9.dp
    val ItemTextSpacing = 8.dp
    val ItemIconSize = 20.dp
    val RemoteIconCornerRadius = 6.dp
    val ItemAccentWidth = 4.dp
    val ItemAccentHeight = 18.dp
    /**
     * A press scale below 1 shrinks the item; for example, 0.98 turns a 300 dp row into 294 dp.
     */
    val ItemPressScale = 0.98f
    val PremiumCornerRadius = 12.dp
    val PremiumHorizontalPadding = 12.dp
    val PremiumVerticalPadding = 12.dp
    val PremiumSpacing = 10.dp
    val PremiumIconSize = 18.dp
    val PremiumIconBackdropSize = 30.dp
    /**
     * The light backdrop matches the drawer background, while the dark one is white at 10% alpha,
     * so it lightens whatever dark surface lies beneath it.
     */
    val PremiumIconBackdropLight = LightDrawerBackground
    val PremiumIconBackdropDark = Color.White.copy(alpha = 0.10f)
    /**
     * Start, center and end stops of the premium gradient, given separately for the light and dark
     * themes.
     */
    val PremiumGradientStartLight = Color(0xFFFFF1DE)
    val PremiumGradientCenterLight = Color(0xFFF4F8FF)
    val PremiumGradientEndLight = Color(0xFFE4F4FF)
    val PremiumGradientStartDark = Color(0xFF33220E)
    val PremiumGradientCenterDark = Color(0xFF17283A)
    val PremiumGradientEndDark = Color(0xFF0D324A)
    val PremiumTitleFontSize = 16.sp
    val PremiumTitleLineHeight = 20.sp
    val PremiumSubtitleFontSize = 13.sp
    val PremiumSubtitleLineHeight = 15.sp
    val PremiumBorderWidth = 1.dp
    val PremiumNoAdsIconContainerSize = 34.dp
    val PremiumNoAdsIconWidth = 25.dp
    val PremiumNoAdsIconHeight = 18.dp
    val PremiumNoAdsIconAccent = Color(0xFFFFB45A)
    val PremiumArrowSize = 16.dp
    val PremiumShadowElevation = 2.dp
    val PremiumTonalElevation = 1.dp
    val FooterTopPadding = 8.dp
    val FooterBottomPadding = 12.dp
    val ScrollFadeHeight = 60.dp
    val ScrollContentBottomPadding = 8.dp
}
