/*
 * Collects the car mode screen's dp and sp sizes in one object. Most are literals. A few read
 * AppSpacingTokens or earlier properties of this object, so those depend on declaration order and
 * on the shared spacing scale.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** Layout sizes for the car mode screen. */
object CarModeTokens {
    /**
     * The 24 dp icon leaves 11 dp on each side of the 46 dp utility button.
     */
    val inlineUtilityButtonSize = 46.dp
    val inlineUtilityIconSize = 24.dp
    val gridIconSize = 16.dp
    val inlineUtilityTopPadding = 6.dp
    val contentHorizontalPadding = 20.dp
    /** Artwork size bounds, 132 to 205 dp; keep the minimum below the maximum. */
    val centerArtworkMinSize = 132.dp
    /**
     * The bounds leave a 73 dp span between the smallest and largest artwork.
     */
    val centerArtworkMaxSize = 205.dp
    /** Artwork corner radius bounds, 22 to 34 dp; keep the minimum below the maximum. */
    val centerArtworkMinCornerRadius = 22.dp
    val centerArtworkMaxCornerRadius = 34.dp
    val centerArtworkRowSafetyPadding = 16.dp
    val contentVerticalPadding = 12.dp
    val stationPanelSpacing = 18.dp
    val stationNameTopPadding = 10.dp
    /**
     * Phone station name tiers step down by 2 sp per tier (22, 20, 18), and each line height is 5
     * sp above its font size.
     */
    val stationNamePhoneFontSize = 22.sp
    val stationNamePhoneLineHeight = 27.sp
    val stationNamePhoneLongFontSize = 20.sp
    val stationNamePhoneLongLineHeight = 25.sp
    val stationNamePhoneVeryLongFontSize = 18.sp
    val stationNamePhoneVeryLongLineHeight = 23.sp
    /**
     * Tablet tiers sit one step above phone: tablet Long equals phone regular (22/27) and tablet
     * VeryLong equals phone Long (20/25). Only the regular tablet tier has a 6 sp gap (24/30).
     */
    val stationNameTabletFontSize = 24.sp
    val stationNameTabletLineHeight = 30.sp
    val stationNameTabletLongFontSize = 22.sp
    val stationNameTabletLongLineHeight = 27.sp
    val stationNameTabletVeryLongFontSize = 20.sp
    val stationNameTabletVeryLongLineHeight = 25.sp
    val trackTitleTopPadding = 8.dp
    val controlsTopPadding = 18.dp
    /**
     * The 40 dp primary icon fills just over two fifths of this 96 dp control; the secondary pair
     * is a 68 dp control with a 28 dp icon.
     */
    val primaryControlSize = 96.dp
    /**
     * Sum of the primary control, the utility top padding and the utility button: 96 + 6 + 46 = 148
     * dp. It is computed once at class load, so editing any of the three parts changes it too.
     */
    val playbackControlsClusterHeight = (primaryControlSize + inlineUtilityTopPadding) + inlineUtilityButtonSize
    val secondaryControlSize = 68.dp
    val primaryControlIconSize = 40.dp
    val secondaryControlIconSize = 28.dp
    val volumeOverlayHorizontalPadding = 20.dp
    val volumeOverlayCornerRadius = 28.dp
    /**
     * Zero, like AppSpacingTokens.tabsTopPadding, but a separate literal, so one can change
     * without the other.
     */
    val tabsTopPadding = 0.dp
    val tabsContainerHorizontalPadding = 20.dp
    /**
     * The tray and its actions share the same 48 dp height.
     */
    val tabsTrayHeight = 48.dp
    val tabsActionSpacing = 10.dp
    val tabsActionHeight = 48.dp
    /** The selected elevation, 12 dp, is 3 dp deeper than this one. */
    val buttonShadowElevation = 9.dp
    val buttonSelectedShadowElevation = 12.dp
    /**
     * Reads AppSpacingTokens.content, half of section, so it is 8 dp and stays tied to the shared
     * scale.
     */
    val tabsContentTopSpacing = AppSpacingTokens.content
    val tabsPagerHeight = 112.dp
    /** The tab chevron size is computed from this value: 20 / 0.464583 ≈ 43.05 dp. */
    val tabsIconSize = 20.dp
    /** Derived from TabsIconSize by a fixed ratio */
    val tabsChevronSize = tabsIconSize / 0.464583F
    /**
     * The card is 6 dp larger than the 68 dp carousel logo; keep it at least as large as the logo.
     */
    val carouselCardSize = 74.dp
    val carouselLogoSize = 68.dp
    val carouselLogoCornerRadius = 18.dp
    val carouselSpacing = 8.dp
    val carouselHorizontalPadding = 20.dp
    val carouselBottomPadding = 4.dp
    val bottomBannerContentSpacing = 12.dp
    /**
     * Width threshold, 800 dp, for the wide layout; the wide column spacings of 32 and 20 dp sit
     * next to it.
     */
    val wideLayoutMinWidth = 800.dp
    val wideLayoutColumnSpacing = 32.dp
    val wideHeaderColumnSpacing = 20.dp
    /**
     * Same 40 dp as the primary control icon, but kept as a separate value.
     */
    val carouselSeeAllIconSize = 40.dp
}
