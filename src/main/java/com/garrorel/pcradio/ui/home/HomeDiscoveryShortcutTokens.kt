/*
 * Holds fixed dp sizes for the home discovery shortcut cards. The icon size, minimum card height
 * and a 280 dp width threshold are literals, while both paddings are derived from the shared
 * spacing tokens.
 */
package com.garrorel.pcradio.ui.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

object HomeDiscoveryShortcutTokens {
    val iconSize = 32.dp
    val minCardHeight = 64.dp
    /**
     * This is the sum of content and element spacing. Changing either shared token widens this
     * padding.
     */
    val horizontalContentPadding = AppSpacingTokens.content + AppSpacingTokens.element
    /**
     * The single-value PaddingValues applies this on all four sides, so vertical padding grows
     * along with the horizontal one.
     */
    val contentPadding = PaddingValues(horizontalContentPadding)
    val twoColumnMinWidth = 280.dp
}
