/*
 * Groups fixed dimensions, colors and one font size for the top overflow menu in a singleton
 * object. Three values are taken from shared tokens instead of being set here: the accent color
 * from the theme brand color, the section spacing from AppSpacingTokens and both icon sizes from
 * AppIconVisualTokens.menu. Those values follow any change to their source tokens.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.BrandOrange500
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/**
 * Sizes for the overflow menu: the panel (at most 300 dp wide, with a 32 dp screen edge margin),
 * its quick action grid and its list items.
 */
object MainTopOverflowMenuTokens {
    /**
     * The accent comes from the theme brand color, while the border end color is a fixed literal.
     * The Compose ColorKt is fully qualified because ColorKt here refers to the app theme class.
     */
    val premiumAccentColor = BrandOrange500
    val premiumBorderEndColor = Color(0xFF4FC3FF)
    val premiumBorderWidth = 1.dp
    val gridSpacing = 16.dp
    val listItemHorizontalPadding = 8.dp
    val listItemIconSize = AppIconVisualTokens.menu
    val listItemMinHeight = 52.dp
    val quickActionLabelFontSize = 12.sp
    val panelMaxWidth = 300.dp
    val panelScreenEdgeMargin = 32.dp
    val panelHorizontalPadding = 18.dp
    val panelVerticalPadding = 10.dp
    /**
     * Comes from the shared spacing scale, so changing AppSpacingTokens.section changes the gap
     * here too.
     */
    val sectionSpacing = AppSpacingTokens.section
    /**
     * Quick action and list item icons share the menu icon size, so changing that token resizes
     * both.
     */
    val quickActionIconSize = AppIconVisualTokens.menu
    val quickActionInnerPadding = 6.dp
    val quickActionMinHeight = 68.dp
}
