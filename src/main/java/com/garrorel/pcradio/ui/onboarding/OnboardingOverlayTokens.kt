/*
 * Literal dp sizes for the onboarding overlay: the highlight around a target, the sticker and its
 * actions, the arrow, the skip link and the links row.
 */
package com.garrorel.pcradio.ui.onboarding

import androidx.compose.ui.unit.dp

/** Компактные размеры overlay-онбординга. */
object OnboardingOverlayTokens {
    /**
     * On every side, this padding makes the highlight 8 dp wider and taller than its target, so a
     * 48 dp target gets a 56 dp highlight.
     */
    val highlightPadding = 4.dp
    val highlightCornerRadius = 16.dp
    /**
     * The 1.25 dp highlight outline is half the 2.5 dp arrow stroke.
     */
    val highlightStrokeWidth = 1.25.dp
    val stickerMargin = 10.dp
    val stickerHorizontalPadding = 14.dp
    val stickerVerticalPadding = 10.dp
    val stickerElevation = 3.dp
    /** Caps the sticker width at 300 dp whatever the screen width is. */
    val stickerMaxWidth = 300.dp
    val stickerActionSpacing = 12.dp
    val stickerActionTopPadding = 4.dp
    val skipLinkHorizontalPadding = 10.dp
    /**
     * The skip link uses 10 by 8 dp padding, against 12 by 6 dp in the links row.
     */
    val skipLinkVerticalPadding = 8.dp
    /**
     * ArrowMinLength is twice ArrowHeadLength, so even the shortest arrow keeps 12 dp of shaft
     * behind its 12 dp head.
     */
    val arrowHeadLength = 12.dp
    val arrowMinLength = 24.dp
    val arrowStrokeWidth = 2.5.dp
    /** Overlap length for the arrow, in dp. */
    val arrowOverlap = 10.dp
    val linksHorizontalPadding = 12.dp
    /**
     * A link's box grows 24 dp wider and 12 dp taller than its content before the 42 dp minimum
     * height applies.
     */
    val linksVerticalPadding = 6.dp
    /**
     * With 6 dp vertical padding on each side, a 42 dp link leaves 30 dp of height for its content.
     */
    val linkMinHeight = 42.dp
}
