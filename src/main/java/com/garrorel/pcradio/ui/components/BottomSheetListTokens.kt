/*
 * Holds the base dp metrics for bottom sheet list rows as fixed values. Other token objects read
 * them during their own initialization, so a value changed here changes in those objects too.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/**
 * Base list metrics for bottom sheets. Action items, the overflow sheet and the artwork placeholder
 * copy these values, so a change here reaches all of them.
 */
object BottomSheetListTokens {
    val oneLineMinHeight = 50.dp
    /** Two-line rows are 12 dp taller than one-line rows, which makes room for supporting text. */
    val twoLineMinHeight = 62.dp
    /**
     * This follows AppSpacingTokens.content, the same source as headerToListSpacing, so the two
     * always move together.
     */
    val itemHorizontalPadding = AppSpacingTokens.content
    val itemVerticalPadding = 7.dp
    /**
     * Zero spacing is passed on to BottomSheetActionItemTokens.ItemSpacing and then to
     * BottomPlayerOverflowTokens.ItemSpacing.
     */
    val itemSpacing = 0.dp
    /** Also used as the broadcast artwork placeholder icon size. */
    val leadingIconSize = 20.dp
    val leadingContentSpacing = 14.dp
    /**
     * The 10 dp between a title and its accessory matches the spacing between control icons.
     */
    val titleAccessorySpacing = 10.dp
    val controlIconSpacing = 10.dp
    val trailingContentSpacing = 12.dp
    val supportingTextSpacing = AppSpacingTokens.detail
    /**
     * The selection mark is the same 20 dp as the leading icon.
     */
    val selectionMarkSize = 20.dp
    val headerToListSpacing = AppSpacingTokens.content
}
