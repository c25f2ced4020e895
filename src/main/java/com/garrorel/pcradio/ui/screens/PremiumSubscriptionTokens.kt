package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** Spacing and sizing for the premium subscription screen. */
object PremiumSubscriptionTokens {
    val contentMaxWidth = 680.dp
    /**
     * Twice the shared section spacing, read once when this class initialises. SectionSpacing below
     * is the same base without doubling.
     */
    val tvColumnSpacing = 2 * AppSpacingTokens.section
    val screenPadding = 20.dp
    val sectionSpacing = AppSpacingTokens.section
    val cardSpacing = 10.dp
    val tvRemoteScrollStep = 96.dp
    /**
     * 560 dp stays below the 680 dp content width, so the snackbar is never wider than the content
     * column.
     */
    val snackbarMaxWidth = 560.dp
    val benefitIconSize = 16.dp
    /** 32 dp backdrop behind a 16 dp icon, leaving 8 dp on each side. */
    val activeBenefitIconBackdropSize = 32.dp
}
