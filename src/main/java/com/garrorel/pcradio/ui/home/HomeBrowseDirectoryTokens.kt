/*
 * Sizes for the home browse directory row. The top-level round-shortcut values here are reused by
 * this row for item width, gap and artwork size. The 72dp item is 16dp wider than the 56dp
 * artwork, which leaves 8dp on each side of the artwork.
 */
package com.garrorel.pcradio.ui.home

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.home.components.LocalRadioRowTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

val HomeRoundShortcutArtworkSize: Dp = 56.dp

/**
 * The gap between round shortcuts follows the local radio row's card spacing.
 */
val HomeRoundShortcutVisibleSpacing =
    LocalRadioRowTokens.cardSpacing

val HomeRoundShortcutItemWidth =
    72.dp

/** Dimension tokens for the browse directory row. */
object HomeBrowseDirectoryTokens {
    val sectionSpacing = HomeLayoutTokens.sectionSpacing
    /**
     * Top and bottom spacing share one source. Give the bottom its own value to move them apart.
     */
    val sectionBottomSpacing = HomeLayoutTokens.sectionSpacing
    val titleBottomPadding = AppSpacingTokens.content
    val horizontalPadding = 20.dp
    val endPadding = 24.dp
    /**
     * Width, gap and artwork size come from the round-shortcut values, so these items line up with
     * those shortcuts.
     */
    val itemSpacing = HomeRoundShortcutVisibleSpacing
    val itemWidth = HomeRoundShortcutItemWidth
    val artworkSize = HomeRoundShortcutArtworkSize
    val artworkToTitleSpacing = AppSpacingTokens.element
    val chevronIconSize = 18.dp
    val loadingTextWidth = 62.dp
}
