package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * trackSpacing has no default and follows two defaulted line heights, so a positional call must
 * pass both line heights or name trackSpacing.
 */
data class BottomPlayerBarMetrics(
    val height: Dp,
    val stationLogoSize: Dp,
    val favoriteButtonSize: Dp,
    val favoriteIconSize: Dp,
    val playButtonTouchTargetSize: Dp,
    val playButtonSize: Dp,
    val playPauseIconSize: Dp,
    val playPauseLoadingSize: Dp,
    val contentGap: Dp,
    val containerInnerStartPadding: Dp,
    val containerInnerEndPadding: Dp,
    val containerInnerVerticalPadding: Dp,
    val stationTitleTextSize: TextUnit,
    val metadataTextSize: TextUnit,
    val stationTitleLineHeight: TextUnit = 18.sp,
    val metadataLineHeight: TextUnit = 16.sp,
    val trackSpacing: Dp
) {
    /** Width the mini player keeps free at its end: the 56 dp volume chip, a gap and the play button. */
    val playerControlsReservedWidth: Dp
        get() = 56.dp + contentGap + playButtonSize
}
