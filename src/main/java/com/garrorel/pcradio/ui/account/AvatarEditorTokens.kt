/*
 * Sizes the avatar editor: a 112.dp preview, 48.dp style and action items, a 22.dp edit badge and
 * a 24.dp progress indicator.
 */
package com.garrorel.pcradio.ui.account

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

object AvatarEditorTokens {
    val previewSize = 112.dp
    /**
     * Inset, action spacing and footer padding follow AppSpacingTokens, so changing that scale
     * moves them. The other sizes are fixed.
     */
    val previewInset = AppSpacingTokens.element
    /**
     * Style items and action items share 48.dp.
     */
    val styleSize = 48.dp
    val actionSize = 48.dp
    val actionSpacing = AppSpacingTokens.section
    val footerTopPadding = AppSpacingTokens.section
    val selectionBorderWidth = 2.dp
    val editBadgeSize = 22.dp
    /** A 14.dp icon in the 22.dp badge leaves 4.dp on each side. */
    val editIconSize = 14.dp
    val progressSize = 24.dp
}
