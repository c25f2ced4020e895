/*
 * Builds pieces of the full-screen player: a centred icon for a landscape pane toggle, a gradient
 * scrim behind the navigation bar, and a portrait layout that stacks core and related content. The
 * portrait layout subcomposes both slots, measures them at full width, and hands their heights, a
 * minimum height and a gap to resolveFullScreenPlayerPortraitBalancedPositions. It then places
 * each slot at the returned tops inside a layout of the returned height.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
private fun FullScreenPlayerLandscapeRelatedPaneToggleIcon(
    iconRes: Int,
    contentDescription: String,
) {
    // The Box centres the fixed 24dp icon in whatever space the caller gives it.
    Box(contentAlignment = Alignment.Center) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(24.dp),
        )
    }
}

@Composable
fun FullScreenPlayerNavigationBarScrim(
    color: Color,
    modifier: Modifier = Modifier,
    fadeHeight: Dp = FullScreenPlayerTokens.navigationBarScrimFadeHeight,
) {
    // The scrim is as tall as the bottom inset plus fadeHeight, so a 48dp inset with a 24dp fade
    // gives a 72dp box.
    val navigationBarsInsets = WindowInsets.navigationBars.asPaddingValues()
    val bottomInset = navigationBarsInsets.calculateBottomPadding()

    // Nothing to cover when there is no navigation bar inset.
    if (bottomInset == 0.dp) {
        // Returning early emits nothing, so gesture navigation or a hidden bar leaves no empty
        // strip.
        return
    }

    // The gradient runs from transparent at the top, through 54% of the colour's own alpha, to the
    // full colour at the bottom edge.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(bottomInset + fadeHeight)
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color.Transparent,
                        color.copy(alpha = color.alpha * 0.54f),
                        color,
                    ),
                ),
            ),
    )
}

@Composable
fun FullScreenPlayerPortraitBalancedLayout(
    topSpacerHeight: Dp,
    core: @Composable () -> Unit,
    related: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = androidx.compose.ui.platform.LocalDensity.current
    SubcomposeLayout(
        modifier = modifier
            .heightIn(min = topSpacerHeight)
            .testTag("fullscreen_player_vertical_core"),
    ) { constraints ->
        val topSpacerHeightPx = with(density) { topSpacerHeight.roundToPx() }
        // Forcing the minimum width to the maximum makes children fill the width, while a zero
        // minimum height lets them report their natural height.
        val measurePolicy = constraints.copy(minWidth = constraints.maxWidth, minHeight = 0)
        val coreMeasurables = subcompose("core") { core() }.map { it.measure(measurePolicy) }
        val relatedMeasurables = subcompose("related") { related() }.map { it.measure(measurePolicy) }
        // An empty slot counts as zero height.
        val coreHeight = coreMeasurables.maxOfOrNull { it.height } ?: 0
        val relatedHeight = relatedMeasurables.maxOfOrNull { it.height } ?: 0
        val relatedGapPx = with(density) {
            FullScreenPlayerTokens.relatedSectionTopSpacing.roundToPx()
        }
        // The minimum height is the larger of the top spacer and the incoming minimum constraint.
        val layoutPositions = resolveFullScreenPlayerPortraitBalancedPositions(
            maxOf(topSpacerHeightPx, constraints.minHeight),
            coreHeight,
            relatedHeight,
            relatedGapPx,
        )

        // Every placeable in a slot gets the same top, so several root nodes in one slot overlap
        // rather than stack.
        layout(constraints.maxWidth, layoutPositions.layoutHeightPx) {
            coreMeasurables.forEach { placeable ->
                placeable.placeRelative(x = 0, y = layoutPositions.coreTopPx)
            }
            relatedMeasurables.forEach { placeable ->
                placeable.placeRelative(x = 0, y = layoutPositions.relatedTopPx)
            }
        }
    }
}
