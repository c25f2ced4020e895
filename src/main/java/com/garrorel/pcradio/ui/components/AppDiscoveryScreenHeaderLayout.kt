/*
 * Stacks a title slot above a subtitle slot, start-aligned, with a gap between them that defaults
 * to the shared discovery layout token.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.garrorel.pcradio.ui.theme.AppDiscoveryLayoutTokens

/**
 * Shared header slot for discovery-family screens (title + subtitle).
 */
@Composable
fun AppDiscoveryScreenHeaderLayout(
    title: @Composable () -> Unit,
    subtitle: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    spacing: Dp = AppDiscoveryLayoutTokens.screenTitleSubtitleSpacing,
) {
    // spacedBy puts the gap only between the two children, not before the title or after the
    // subtitle.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.Start,
    ) {
        title()
        subtitle()
    }
}
