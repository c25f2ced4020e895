/*
 * Gathers the equalizer screen's sizes in one object of Dp values, read by name when laying out
 * the screen. Most are fixed numbers, but a few follow shared spacing, icon and slider tokens, so
 * editing those tokens also changes this screen. The bar values depend on each other: the section
 * height minus its vertical padding has to keep room for the minimum bar height.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.components.AppIconVisualTokens
import com.garrorel.pcradio.ui.components.CompactSoundSliderTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** Локальные размеры экрана эквалайзера. */
object EqualizerScreenTokens {
    val screenHorizontalPadding = 16.dp
    /**
     * TabsContentSpacing and EqualizerTabContentSpacing read the same shared value. Changing the
     * shared token moves both of them, plus the top padding from the same source.
     */
    val screenTopPadding = AppSpacingTokens.tabsTopPadding
    /**
     * Both content spacings read AppSpacingTokens.tabsContentSpacing, while the top padding above
     * reads the separate tabsTopPadding token.
     */
    val tabsContentSpacing = AppSpacingTokens.tabsContentSpacing
    val equalizerTabContentSpacing = AppSpacingTokens.tabsContentSpacing
    val sectionSpacing = AppSpacingTokens.section
    val blockCornerRadius = 14.dp
    val volumeIconButtonSize = 24.dp
    /** A 21 dp icon in a 24 dp button leaves 1.5 dp on each side. */
    val volumeIconSize = 21.dp
    val presetSelectorPaddingHorizontal = 16.dp
    val presetSelectorPaddingVertical = 10.dp
    val barSectionPaddingHorizontal = 16.dp
    val barSectionPaddingVertical = 18.dp
    /**
     * Subtracting 18 dp vertical padding twice leaves 264 dp inside the 300 dp section, which is
     * still above the 240 dp BarMinHeight.
     */
    val barSectionHeight = 300.dp
    val barWidth = 44.dp
    /** Narrow variant of the 44 dp BarWidth. */
    val barCompactWidth = 28.dp
    val barMinHeight = 240.dp
    val barTopPadding = 14.dp
    val barBottomPadding = 14.dp
    /**
     * A 52 dp touch size on a 44 dp bar extends 4 dp past each side. On the 28 dp compact bar it
     * extends 12 dp past each side.
     */
    val barHandleTouchSize = 52.dp
    /**
     * A 48 dp button around an icon of the shared menu size, so the margin around the icon shifts
     * whenever that menu token changes.
     */
    val actionButtonSize = 48.dp
    /** Follows the shared menu icon size, so it changes when that token changes. */
    val actionIconSize = AppIconVisualTokens.menu
    val presetDividerHeight = 32.dp
    val controlCardPadding = 12.dp
    val controlCardVerticalPadding = 8.dp
    val controlContentSpacing = 8.dp
    val controlSwitchHeight = 26.dp
    val infoTitleSpacing = 4.dp
    val sliderValueSpacing = 8.dp
    /** Matches the compact slider touch-target height, so horizontal bars hit-test like sliders. */
    val horizontalBarHeight = CompactSoundSliderTokens.touchTargetHeight
    val horizontalBarRowSpacing = 8.dp
    /**
     * Both label paddings are 6 dp: below the dB labels and above the frequency labels.
     */
    val dbLabelsBottomPadding = 6.dp
    val frequencyLabelsTopPadding = 6.dp
    /** A 48 dp label is 4 dp wider than the regular bar and 20 dp wider than the compact one. */
    val frequencyLabelWidth = 48.dp
    val bottomSpacer = 24.dp
    /** Upper bound for the preset sheet height, in dp. */
    val presetSheetMaxHeight = 520.dp
}
