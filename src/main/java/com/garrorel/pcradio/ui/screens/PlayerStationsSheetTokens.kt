/*
 * Fixed animation and layout values for the player stations sheet. Its padding and spacing come
 * from the shared bottom-sheet and app spacing tokens.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.ui.components.BottomSheetSpacingTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

object PlayerStationsSheetTokens {
    val pageAnimation = tween<Float>(
        durationMillis = 160,
        easing = FastOutSlowInEasing,
    )
    val horizontalPadding = BottomSheetSpacingTokens.outerHorizontalPadding
    val sectionSpacing = AppSpacingTokens.content
    val progressSize = 24.dp
}
