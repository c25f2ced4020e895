/*
 * Spacing and size constants for the search history panel's title, chips and placeholder.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/**
 * The title gap and chip gap both follow the shared content spacing, and chip vertical padding
 * follows the element spacing.
 */
object SearchHistoryPanelTokens {
    val titleToChipsSpacing = AppSpacingTokens.content
    val chipSpacing = AppSpacingTokens.content
    val chipHorizontalPadding = 12.dp
    val chipVerticalPadding = AppSpacingTokens.element
    /**
     * Caps chip width. With 12 dp padding on each side, 220 − 24 = 196 dp remain for the 14 dp icon
     * and the text.
     */
    val chipMaxWidth = 220.dp
    val chipIconSize = 14.dp
    /**
     * The placeholder has its own fixed size and does not follow the chip tokens.
     */
    val placeholderWidth = 100.dp
    val placeholderHeight = 32.dp
}
