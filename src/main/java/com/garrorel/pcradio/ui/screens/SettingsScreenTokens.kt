/*
 * Collects the settings screen's sizes and gaps as read-only dp values in one object, covering
 * screen padding and width caps, section headers, navigation rows, the premium entry and the
 * buffer slider. Some are literals and the rest copy shared tokens, so changing a shared token
 * moves every settings value that copies it. Nothing here is computed again after the object is
 * first accessed.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.components.AppIconVisualTokens
import com.garrorel.pcradio.ui.components.CompactSoundSliderTokens
import com.garrorel.pcradio.ui.components.PremiumEntryTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/**
 * Many copy values from AppSpacingTokens, AppIconVisualTokens, PremiumEntryTokens and
 * CompactSoundSliderTokens when this class initialises. If those classes read this one back during
 * their own setup, they would see 0 here.
 */
object SettingsScreenTokens {
    /**
     * A fixed literal, so changes to the shared spacing tokens leave the screen edge inset as it
     * is.
     */
    val screenPadding = 16.dp
    val contentTopPadding = AppSpacingTokens.tabsTopPadding
    /** The landscape cap is 80 dp wider than the portrait cap (760 vs 680). */
    val tabletLandscapeContentMaxWidth = 760.dp
    val tabletPortraitContentMaxWidth = 680.dp
    /**
     * Matches the sleep timer sheet's section spacing, since both copy AppSpacingTokens.section.
     */
    val sectionSpacing = AppSpacingTokens.section
    val tabsContentSpacing = AppSpacingTokens.tabsContentSpacing
    /**
     * Section title, section description, buffer slider, buffer value and country flag spacing all
     * share the content spacing token, so changing it moves all five.
     */
    val sectionTitleSpacing = AppSpacingTokens.content
    /**
     * The subtitle and description top gaps follow different tokens, detail and content, so the
     * two can differ.
     */
    val sectionSubtitleTopPadding = AppSpacingTokens.detail
    val sectionDescriptionTopPadding = AppSpacingTokens.content
    val sectionTitleIconSize = 20.dp
    val sectionTitleIconSpacing = 8.dp
    val expandableSectionHeaderMinHeight = 48.dp
    val navigationHeadlineMinHeight = 24.dp
    /**
     * Title-to-supporting spacing and information title spacing both follow the element spacing
     * token.
     */
    val navigationTitleSupportingSpacing = AppSpacingTokens.element
    val informationTitleSpacing = AppSpacingTokens.element
    val navigationItemHorizontalPadding = 16.dp
    val navigationItemVerticalPadding = 14.dp
    val languageBadgeSize = 28.dp
    /**
     * DpSize takes width first, so the flag is 18 dp wide and 12 dp tall, a 3:2 box.
     */
    val countryFlagSize = DpSize(18.dp, 12.dp)
    val countryFlagSpacing = AppSpacingTokens.content
    /** The icon size follows the shared row size while its slot stays fixed at 24 dp. */
    val navigationLeadingIconSize = AppIconVisualTokens.row
    val navigationLeadingIconSlotSize = 24.dp
    /**
     * Leading text spacing of 16 dp and trailing spacing of 12 dp are both literals and do not
     * follow the spacing tokens.
     */
    val navigationLeadingTextSpacing = 16.dp
    val navigationTrailingSpacing = 12.dp
    /**
     * Uses the same 16 dp and 14 dp values as the navigation item padding, but as separate fields.
     * Editing one pair does not move the other.
     */
    val navigationDescriptionHorizontalPadding = 16.dp
    val navigationDescriptionVerticalPadding = 14.dp
    /**
     * Premium entry sizes come from PremiumEntryTokens, and the subtitle top padding comes from its
     * subtitle spacing. Only the 9 dp by 2 dp discount badge padding is set locally.
     */
    val premiumEntryMinHeight = PremiumEntryTokens.minHeight
    val premiumEntryIconBackdropSize = PremiumEntryTokens.iconBackdropSize
    val premiumEntryIconSize = PremiumEntryTokens.iconSize
    val premiumEntrySubtitleTopPadding = PremiumEntryTokens.subtitleSpacing
    val premiumEntryDiscountBadgeHorizontalPadding = 9.dp
    val premiumEntryDiscountBadgeVerticalPadding = 2.dp
    val bufferSliderTopPadding = AppSpacingTokens.content
    /** Slider height follows the compact sound slider's control height. */
    val bufferSliderHeight = CompactSoundSliderTokens.controlHeight
    val bufferValueSpacing = AppSpacingTokens.content
}
