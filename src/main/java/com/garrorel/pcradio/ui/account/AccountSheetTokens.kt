/*
 * Holds the account sheet's dimensions and its field text style. Base spacings come from
 * AppSpacingTokens and the profile spacings double them, so changing the shared scale moves both.
 */
package com.garrorel.pcradio.ui.account

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

object AccountSheetTokens {
    /**
     * Matches feedbackIconSize; both are 20.dp.
     */
    val googleIconSize = 20.dp
    val statusIconSize = 24.dp
    /**
     * Twice statusIconSize: 48.dp against 24.dp.
     */
    val emailSentIllustrationSize = 48.dp
    val feedbackIconSize = 20.dp
    /** Zero spacing, so the status header sits directly on what follows. */
    val statusHeaderSpacing = 0.dp
    val contentSpacing = AppSpacingTokens.section
    val fieldSpacing = AppSpacingTokens.content
    /** Profile spacings double the shared tokens; a 16.dp base would give 32.dp. */
    val profileTabsContentSpacing = AppSpacingTokens.tabsContentSpacing * 2
    /**
     * ContentSpacing and FieldSpacing must be assigned above this line so the doubling reads their
     * final values.
     */
    val profileContentSpacing = contentSpacing * 2
    val profileFieldSpacing = fieldSpacing * 2
    /**
     * A fixed 440.dp, independent of the spacing scale.
     */
    val preferredHeight = 440.dp
    /**
     * Fixed at 12.dp; it does not follow AppSpacingTokens.
     */
    val pageBottomSpacing = 12.dp
    val profileAvatarSize = 40.dp

    /**
     * Unlike the other tokens this is not a constant. It reads bodyMedium from the current
     * MaterialTheme, so it must be called during composition and follows theme changes.
     */
    val fieldTextStyle: TextStyle
        @Composable get() = MaterialTheme.typography.bodyMedium
}
