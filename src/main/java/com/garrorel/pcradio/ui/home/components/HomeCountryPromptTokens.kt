/*
 * Literal dp sizes for the home country prompt card; only the corner radius comes from the shared
 * theme tokens.
 */
package com.garrorel.pcradio.ui.home.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

/** Sizes for the country prompt card and its icon, message and actions. */
object HomeCountryPromptTokens {
    /** Shared card radius, so this card's corners follow the theme's card corners. */
    val cornerRadius = AppCornerRadiusTokens.card
    val contentPadding = 14.dp
    val iconContainerSize = 28.dp
    /** An 18 dp icon in the 28 dp container leaves 5 dp on each side when centred. */
    val iconSize = 18.dp
    val iconSpacing = 10.dp
    /**
     * The gaps shrink from the 10 dp icon gap to 8 dp before the actions and 4 dp between actions.
     */
    val messageActionsSpacing = 8.dp
    val actionSpacing = 4.dp
    /**
     * Horizontal 6 dp and vertical 0 dp, so the action's height comes only from its content or
     * minimum size.
     */
    val actionPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp)
    /**
     * Literal 12 dp gap below the card.
     */
    val bottomSpacingToContent = 12.dp
}
