/*
 * Gathers the search bar's padding, sizes, elevations, glow alphas, border and shape, along with
 * the keys that activate the bar. The outer padding, the filter gap, the border width and the
 * corner radius come from theme scales, so changing those scales resizes the bar as well.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.ui.theme.AppCardBorderTokens
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/**
 * Sizes, elevations and shape for the search bar. Values read from AppSpacingTokens,
 * AppCardBorderTokens and AppCornerRadiusTokens change along with those theme scales.
 */
object SearchBarTokens {
    val outerHorizontalPadding = AppSpacingTokens.screenHorizontalPadding
    val outerTopPadding = 2.dp
    val homeExtraTopPadding = 2.dp
    val filterSectionSpacing = AppSpacingTokens.content
    val containerHorizontalPadding = 16.dp
    val containerActionsEndPadding = 6.dp
    /**
     * The bar is at least 48dp tall.
     */
    val minHeight = 48.dp
    val iconSize = 20.dp
    val iconSpacing = 8.dp
    /**
     * Inner padding is 16dp at the start. The end uses 6dp instead, next to the actions.
     */
    val textFieldVerticalPadding = 8.dp
    val textLetterSpacing = 0.sp
    /**
     * The container sits flat, with no elevation and no shadow. Focus is shown only by the glow
     * values below.
     */
    val containerElevation = 0.dp
    val containerShadowElevation = 0.dp
    val focusedGlowElevation = 4.dp
    /** Glow alpha is a 0..1 fraction: 0.12 for the light theme and 0.28 for the dark one. */
    val focusedGlowAlphaLight = 0.12f
    val focusedGlowAlphaDark = 0.28f
    val borderWidth = AppCardBorderTokens.width
    /**
     * The 40dp sort action box leaves 8dp of the bar's 48dp minimum height unused.
     */
    val sortActionBoxSize = 40.dp
    /** Pill radius from the theme. It is shared with Shape below. */
    val cornerRadius = AppCornerRadiusTokens.pill
    /** Built once at class load from CornerRadius. */
    val shape = RoundedCornerShape(cornerRadius)
}

/** Keys that activate the search bar: D-pad center, Enter and numpad Enter. */
val searchBarActivationKeys: Set<Key> = setOf(Key.DirectionCenter, Key.Enter, Key.NumPadEnter)
