package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.garrorel.pcradio.R

// This part of the screen file holds the top bar's icon and description helpers and the
// primary transport controls layout. It uses the top bar and the transport controls' inner
// content, which are declared elsewhere in the file:
//   @Composable fun FullScreenPlayerTopBar(onBackClick: () -> Unit, onActionClick: () -> Unit, onMenuClick: () -> Unit, modifier: Modifier, actionModifier: Modifier, menuModifier: Modifier, onTitleClick: () -> Unit, contentDescription: String, title: String, isCollapsed: Boolean, contentColor: Color, containerColor: Color, titleModifier: Modifier)
//   @Composable fun FullScreenPrimaryTransportControlsContent(tint: Color, onOpenStations: () -> Unit, stationsModifier: Modifier, onOpenVolume: () -> Unit, volumeModifier: Modifier, canSkip: Boolean, isLive: Boolean, isPlaying: Boolean, contentColor: Color, onPlayPauseClick: () -> Unit, favoriteModifier: Modifier, favorite: @Composable () -> Unit, onOpenMenu: () -> Unit, menuModifier: Modifier, scope: BoxWithConstraintsScope)

// Collapse arrow shown inside the top bar's icon action button.
@Composable
private fun BoxScope.FullScreenPlayerTopBarCollapseIcon(
    contentColor: Color,
    description: String,
) {
    // The 0.85f alpha draws the arrow slightly fainter than contentColor, while keeping its hue.
    Icon(
        painter = painterResource(R.drawable.ui_icon_arrow_down_24),
        contentDescription = description,
        modifier = Modifier.size(FullScreenPlayerTokens.topBarCollapseIconSize),
        tint = contentColor.copy(alpha = 0.85f),
    )
}

// Semantics applied to the top bar's title.
private fun SemanticsPropertyReceiver.fullScreenPlayerTopBarTitleSemantics(description: String) {
    // Assigning contentDescription gives accessibility services this string for the title node.
    contentDescription = description
}

/**
 * All per-button modifiers default to an empty Modifier, so callers set only the ones they need.
 */
@Composable
fun FullScreenPrimaryTransportControls(
    isPlaying: Boolean,
    contentColor: Color,
    canSkip: Boolean,
    isLive: Boolean,
    onOpenVolume: () -> Unit,
    favorite: @Composable () -> Unit,
    tint: Color,
    onOpenStations: () -> Unit,
    onPlayPauseClick: () -> Unit,
    onOpenMenu: () -> Unit,
    modifier: Modifier = Modifier,
    favoriteModifier: Modifier = Modifier,
    volumeModifier: Modifier = Modifier,
    stationsModifier: Modifier = Modifier,
    menuModifier: Modifier = Modifier,
) {
    // fillMaxWidth is chained after the caller's modifier, so the constraints the content sees
    // span the full available width unless that modifier narrows it first.
    BoxWithConstraints(
        modifier = modifier.fillMaxWidth(),
    ) {
        // Passing this hands the content the BoxWithConstraintsScope, so it can read the measured
        // maxWidth and other constraints. Calling it outside this block would leave no such scope
        // to pass.
        FullScreenPrimaryTransportControlsContent(
            tint = tint,
            onOpenStations = onOpenStations,
            stationsModifier = stationsModifier,
            onOpenVolume = onOpenVolume,
            volumeModifier = volumeModifier,
            canSkip = canSkip,
            isLive = isLive,
            isPlaying = isPlaying,
            contentColor = contentColor,
            onPlayPauseClick = onPlayPauseClick,
            favoriteModifier = favoriteModifier,
            favorite = favorite,
            onOpenMenu = onOpenMenu,
            menuModifier = menuModifier,
            scope = this,
        )
    }
}
