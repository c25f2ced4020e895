/*
 * Passes a bottom inset through composition, 0.dp unless a provider sets it. The helpers apply it
 * to content as a spacer, a value with a lower bound, extra PaddingValues bottom padding or a
 * padding modifier, each with an optional extra amount.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal val LocalRootContentBottomInset = staticCompositionLocalOf { 0.dp }

@Composable
internal fun RootContentBottomSpacer(extraHeight: Dp = 0.dp) {
    Spacer(Modifier.height(LocalRootContentBottomInset.current + extraHeight))
}

@Composable
internal fun resolveRootContentBottomInset(minimum: Dp = 0.dp): Dp {
    // Returns the inset or the minimum, whichever is larger.
    return maxOf(LocalRootContentBottomInset.current, minimum)
}

@Composable
internal fun PaddingValues.withRootContentBottomInset(extraBottom: Dp = 0.dp): PaddingValues {
    // The layout direction is needed to resolve start and end padding when the values are copied.
    val layoutDirection = LocalLayoutDirection.current
    val bottomInset = LocalRootContentBottomInset.current
    return PaddingValues(
        start = calculateStartPadding(layoutDirection),
        top = calculateTopPadding(),
        end = calculateEndPadding(layoutDirection),
        bottom = calculateBottomPadding() + bottomInset + extraBottom
    )
}

/**
 * composed lets the modifier read the CompositionLocal wherever it is applied.
 */
internal fun Modifier.withRootContentBottomPadding(extraBottom: Dp = 0.dp): Modifier = composed {
    padding(bottom = LocalRootContentBottomInset.current + extraBottom)
}
