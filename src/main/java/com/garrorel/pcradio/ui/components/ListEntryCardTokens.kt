/*
 * Holds layout tokens for list entry cards: badge slots, inline count icons, the pinned star and a
 * flat card elevation. The values are fixed dp constants except the shape, which follows the theme
 * card radius. elevation() must be called from composition because CardDefaults.cardElevation is
 * composable.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

/**
 * Layout values for list entry cards, including badge slots, inline count icons and the pinned
 * star.
 */
object ListEntryCardTokens {
    val badgeIconSize = 24.dp
    val badgeIconSpacing = 12.dp
    /** Badge icons (24 dp) sit inside a larger 40 dp touch area. */
    val badgeIconTouchSize = 40.dp
    /**
     * The 72 dp badge slot holds a 40 dp badge touch area with 32 dp left over.
     */
    val badgeSlotWidth = 72.dp
    /**
     * This gives 16 dp of padding on all four sides of the card content.
     */
    val contentPadding = PaddingValues(horizontal = 16.dp, vertical = 16.dp)
    /**
     * The negative value shifts the 13 dp inline count icon by 1 dp against the positive axis.
     */
    val inlineCountIconOffset = (-1).dp
    val inlineCountIconSize = 13.dp
    val inlineCountIconTextSpacing = 4.dp
    /** Negative, so the inline count row is pulled 2 dp upward. */
    val inlineCountRowVerticalOffset = (-2).dp
    val itemVerticalPadding = 4.dp
    val leadingContentSpacing = 12.dp
    /** Unlike badges, the pinned star icon fills its whole 32 dp touch area. */
    val pinnedStarIconSize = 32.dp
    val pinnedStarTouchSize = 32.dp
    /**
     * Every elevation state reads this one value, so changing it raises cards equally in all
     * states.
     */
    val shadowElevation = 0.dp
    /**
     * The corner radius follows AppCornerRadiusTokens.card.
     */
    val shape = RoundedCornerShape(AppCornerRadiusTokens.card)

    /**
     * All six elevation states (default, pressed, focused, hovered, dragged, disabled) are 0 dp, so
     * cards stay flat in every interaction state.
     */
    @Composable
    fun elevation(): CardElevation = CardDefaults.cardElevation(
        defaultElevation = shadowElevation,
        pressedElevation = shadowElevation,
        focusedElevation = shadowElevation,
        hoveredElevation = shadowElevation,
        draggedElevation = shadowElevation,
        disabledElevation = shadowElevation,
    )
}
