package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/**
 * ContentPadding and StateContentSpacing both follow the shared section spacing, so changing that
 * token moves both.
 */
object PromotedAppsScreenTokens {
    val contentPadding = AppSpacingTokens.section
    val cardSpacing = AppSpacingTokens.element
    val stateIconSize = 48.dp
    val stateContentSpacing = AppSpacingTokens.section
    val twoColumnMinWidth = 840.dp
}
