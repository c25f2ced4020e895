/*
 * Chooses one of four arrangements for the full-screen player from the layout mode and the
 * related-pane flag, and places the caller's media, controls and related slots in it, returning
 * right after each branch. When landscape two-pane has related content, it builds a fixed-height
 * row whose related pane animates in and out; while that pane is collapsed, an expand button
 * floats at the end edge. Collapse and expand are not stored here; they are reported upward
 * through callbacks, and the caller passes back relatedPaneCollapsed. Landscape without related
 * content puts media and controls side by side, portrait with related content goes to a balanced
 * layout, and every other case stacks media above controls. In the landscape calls the controls
 * slot gets false as its last argument; the stacked call passes true.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import kotlin.math.roundToInt

// Arranges the player's media, controls and related panes for the landscape,
// portrait and vertical layout modes.
@Composable
internal fun FullScreenPlayerAdaptiveContentLayout(
    metrics: FullScreenPlayerAdaptiveMetrics,
    centerContent: Boolean,
    relatedPaneVisible: Boolean,
    relatedPaneCollapsed: Boolean,
    onLandscapeRelatedPaneCollapsedChange: (Boolean) -> Unit,
    onLandscapeRelatedPanePointerActiveChange: (Boolean) -> Unit,
    toggleContainerColor: Color,
    toggleContentColor: Color,
    minContentHeight: Dp,
    mediaSlot: @Composable () -> Unit,
    controlsSlot: @Composable (Modifier, Alignment.Horizontal, TextAlign, Boolean) -> Unit,
    relatedSlot: @Composable () -> Unit,
    portraitRelatedSlot: @Composable () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // This branch must be tested before the plain landscape check below, because both match
    // LANDSCAPE_TWO_PANE and only this one renders the related pane.
    if (metrics.layoutMode == FullScreenPlayerLayoutMode.LANDSCAPE_TWO_PANE && relatedPaneVisible) {
        // The height is the larger of the caller's minimum and the metrics' landscape minimum:
        // with 300dp and 360dp, the Box is exactly 360dp tall rather than sized by its content.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(maxOf(minContentHeight, metrics.landscapeMinViewportHeight))
                .padding(horizontal = metrics.landscapeHorizontalPadding, vertical = 4.dp)
                .testTag("fullscreen_player_landscape"),
        ) {
            // When the pane is expanded, media and related split the row 1.3 to 0.85, so media
            // gets about 60% (1.3/2.15) of the width left after spacing. When collapsed, the
            // related pane leaves the row after its exit, and media's weight of 1 fills the whole
            // row.
            val mediaWeight = if (relatedPaneCollapsed) 1f else 1.3f
            val relatedWeight = 0.85f
            // The gap drops to 0dp while collapsed, so no space is kept for the hidden pane.
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(if (relatedPaneCollapsed) 0.dp else metrics.landscapePaneSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier
                        .weight(mediaWeight)
                        .fillMaxHeight()
                        .padding(top = 4.dp)
                        .testTag("fullscreen_player_landscape_media_pane"),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    mediaSlot()
                    Spacer(Modifier.height(FullScreenPlayerTokens.landscapeMediaToControlsSpacing))
                    controlsSlot(Modifier.fillMaxWidth(), Alignment.CenterHorizontally, TextAlign.Center, false)
                }
                // Both enter and exit slide by 8% of the pane's width (40px for a 500px pane,
                // rounded), and the 180 ms slide outlasts the 140 ms fade.
                AnimatedVisibility(
                    visible = !relatedPaneCollapsed,
                    modifier = Modifier.weight(relatedWeight),
                    enter = slideInHorizontally(animationSpec = tween(180)) { fullWidth ->
                        (fullWidth * 0.08f).roundToInt()
                    } + fadeIn(animationSpec = tween(140)),
                    exit = slideOutHorizontally(animationSpec = tween(180)) { fullWidth ->
                        (fullWidth * 0.08f).roundToInt()
                    } + fadeOut(animationSpec = tween(140)),
                ) {
                    FullScreenPlayerLandscapeRelatedPane(
                        onLandscapeRelatedPanePointerActiveChange = onLandscapeRelatedPanePointerActiveChange,
                        onLandscapeRelatedPaneCollapsedChange = onLandscapeRelatedPaneCollapsedChange,
                        toggleContainerColor = toggleContainerColor,
                        toggleContentColor = toggleContentColor,
                        relatedSlot = relatedSlot,
                    )
                }
            }

            // The expand button is a child of the outer Box, not the Row, so it sits over the end
            // edge without taking row width. Its click sends false to the collapse callback, and
            // the caller must update relatedPaneCollapsed for the pane to return.
            if (relatedPaneCollapsed) {
                FullScreenPlayerLandscapeRelatedPaneToggleButton(
                    isCollapsed = true,
                    containerColor = toggleContainerColor,
                    contentColor = toggleContentColor,
                    onClick = { onLandscapeRelatedPaneCollapsedChange(false) },
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .testTag("fullscreen_player_landscape_related_expand"),
                )
            }
        }
        return
    }

    // Here media and controls each get half the width after spacing. Unlike the fixed height
    // above, heightIn lets the row grow past minContentHeight.
    if (metrics.layoutMode == FullScreenPlayerLayoutMode.LANDSCAPE_TWO_PANE) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .heightIn(min = minContentHeight)
                .padding(horizontal = metrics.landscapeHorizontalPadding)
                .testTag("fullscreen_player_landscape_core"),
            horizontalArrangement = Arrangement.spacedBy(metrics.landscapePaneSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                mediaSlot()
            }
            controlsSlot(Modifier.weight(1f), Alignment.CenterHorizontally, TextAlign.Center, false)
        }
        return
    }

    // Only non-landscape modes reach this point, so the portrait related slot is used here and
    // relatedSlot is rendered only in landscape.
    if (relatedPaneVisible) {
        FullScreenPlayerPortraitBalancedLayout(
            minContentHeight = minContentHeight,
            mediaAndControlsSlot = {
                FullScreenPlayerPortraitMediaAndControls(mediaSlot, controlsSlot)
            },
            relatedSlot = portraitRelatedSlot,
            modifier = modifier.fillMaxWidth(),
        )
        return
    }

    // This is the fallback stack. With centerContent, the column is at least minContentHeight tall
    // and centres its children vertically; without it, the column wraps its content and starts at
    // the top.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .then(if (centerContent) Modifier.heightIn(min = minContentHeight) else Modifier)
            .testTag("fullscreen_player_vertical_core"),
        verticalArrangement = if (centerContent) Arrangement.Center else Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        mediaSlot()
        Spacer(
            Modifier.height(
                if (metrics.layoutMode == FullScreenPlayerLayoutMode.LANDSCAPE_TWO_PANE) {
                    FullScreenPlayerTokens.landscapeMediaToControlsSpacing
                } else {
                    FullScreenPlayerTokens.portraitMediaToControlsSpacing
                },
            ),
        )
        // This is the only controls call that adds horizontal content padding.
        controlsSlot(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacingTokens.content),
            Alignment.CenterHorizontally,
            TextAlign.Center,
            true,
        )
    }
}
