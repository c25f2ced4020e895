/*
 * Collects the fixed dp values that the overflow sheet's content column, sections, track title and
 * action rows read. Some values delegate to shared sheet, app spacing and interaction tokens.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/**
 * Spacing for the bottom player overflow sheet. Several values come from sheet and app spacing
 * tokens, so edits there carry over here.
 */
object BottomPlayerOverflowTokens {
    /**
     * Matches the 20 dp outer padding of other bottom sheets, so overflow content lines up with
     * them.
     */
    val contentHorizontalPadding = BottomSheetSpacingTokens.outerHorizontalPadding
    /**
     * Applied inside the scrolling column, so this gap sits below the last section and shows only
     * once scrolled to the end.
     */
    val contentBottomPadding = 8.dp
    /** --- секции --- */
    val sectionInnerHorizontalPadding = 0.dp
    /** Sections add no inner padding of their own and rely on the outer content padding alone. */
    val sectionInnerVerticalPadding = 0.dp
    /**
     * Top inset of the content column, above whichever section is emitted first.
     */
    val topSectionVerticalPadding = 8.dp
    /**
     * Gap the content column places between consecutive sections.
     */
    val sectionSpacing = AppSpacingTokens.content
    /**
     * Resolves through BottomSheetActionItemTokens to BottomSheetListTokens.ItemSpacing, which is
     * currently 0 dp.
     */
    val itemSpacing = BottomSheetActionItemTokens.itemSpacing
    /** --- «Ещё» quick actions --- */
    val quickActionSpacing = 8.dp
    /** --- заголовок трека --- */
    val trackTitleHorizontalPadding = 0.dp
    val trackTitleTopPadding = 2.dp
    val trackTitleBottomPadding = 4.dp
    /** --- заголовки секций --- */
    val sectionTitleHorizontalPadding = 0.dp
    /** --- reaction and action buttons --- */
    val iconSize = 24.dp
    val actionButtonSize = AppInteractionTokens.actionSize
    /**
     * Gap between buttons in a row of action buttons.
     */
    val actionRowSpacing = 8.dp
}
