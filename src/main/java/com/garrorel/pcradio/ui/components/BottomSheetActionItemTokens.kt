/*
 * Gathers the metrics for bottom sheet action rows in one object, reading nearly all of them from
 * the sheet list and menu text tokens so action rows keep the same heights, paddings and text as
 * plain sheet rows.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

/**
 * Action row tokens for bottom sheets. Almost every value is copied from BottomSheetListTokens or
 * BottomSheetMenuTextTokens at class load, so those classes are initialized first and edits there
 * apply here.
 */
object BottomSheetActionItemTokens {
    /** Minimum heights are 50 dp for one-line rows and 62 dp for two-line rows. */
    val oneLineMinHeight = BottomSheetListTokens.oneLineMinHeight
    val twoLineMinHeight = BottomSheetListTokens.twoLineMinHeight
    /**
     * Horizontal padding is the list item padding, which is AppSpacingTokens.content.
     */
    val contentHorizontalPadding = BottomSheetListTokens.itemHorizontalPadding
    /** Vertical padding is 7 dp. Horizontal padding follows the app content spacing. */
    val contentVerticalPadding = BottomSheetListTokens.itemVerticalPadding
    /**
     * The 20 dp icon comes from the same list token as the broadcast artwork placeholder.
     */
    val iconSize = BottomSheetListTokens.leadingIconSize
    /**
     * This puts 14 dp between the icon and the text.
     */
    val iconTextSpacing = BottomSheetListTokens.leadingContentSpacing
    /**
     * This puts 12 dp before any trailing content.
     */
    val trailingContentSpacing = BottomSheetListTokens.trailingContentSpacing
    /**
     * The gap above supporting text is AppSpacingTokens.detail, taken through the list tokens.
     */
    val supportingTextSpacing = BottomSheetListTokens.supportingTextSpacing
    /** This is 0 dp, so rows sit directly against each other. */
    val itemSpacing = BottomSheetListTokens.itemSpacing
    /** The shape is built once at class load and shared by every row. */
    val shape = RoundedCornerShape(AppCornerRadiusTokens.compact)
    /** Text is 14 sp on a 20 sp line, with medium weight. */
    val textSize = BottomSheetMenuTextTokens.textSize
    val textLineHeight = BottomSheetMenuTextTokens.lineHeight
    val textWeight = BottomSheetMenuTextTokens.textWeight
}
