/*
 * Holds the outer spacing for bottom sheet containers, mostly taken from AppSpacingTokens and
 * AppIconVisualTokens so that sheet insets follow the app-wide scale.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

object BottomSheetSpacingTokens {
    /** Левый/правый внешний отступ содержимого bottom sheet. */
    val outerHorizontalPadding = 20.dp
    /**
     * Uses the app section spacing. The same value also serves as the TV top padding and the filter
     * bottom padding.
     */
    val outerVerticalPadding = AppSpacingTokens.section
    /**
     * This reads AppSpacingTokens.section directly rather than outerVerticalPadding, and the value
     * is the same.
     */
    val tvContentTopPadding = AppSpacingTokens.section
    /**
     * The navigation visual follows the top bar icon token.
     */
    val navigationVisualSize = AppIconVisualTokens.topBar
    /**
     * Header action spacing and filter header spacing both read AppSpacingTokens.content.
     */
    val headerActionSpacing = AppSpacingTokens.content
    val filterHeaderContentSpacing = AppSpacingTokens.content
    /**
     * Reads OuterVerticalPadding, so this must stay after that field's declaration to see its
     * assigned value.
     */
    val filterBottomContentPadding = outerVerticalPadding
}
