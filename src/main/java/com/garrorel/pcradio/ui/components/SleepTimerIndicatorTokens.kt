/*
 * Holds fixed sizes for the sleep-timer indicator: a full-screen ring, a screen-size badge and a
 * compact badge, each with its own corner radius, padding, minimum height and icon size, plus a
 * small cancel control.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

/** Singleton holder of fixed dp sizes for the sleep-timer ring and badges. */
object SleepTimerIndicatorTokens {
    val screenRingStroke = 14.dp
    val screenRingInset = 10.dp
    val screenBadgeCornerRadius = 12.dp
    val screenBadgeHorizontalPadding = 12.dp
    val screenBadgeVerticalPadding = 7.dp
    val compactBadgeCornerRadius = 10.dp
    val compactBadgeHorizontalPadding = 8.dp
    val compactBadgeVerticalPadding = 4.dp
    /**
     * Equals twice CompactBadgeVerticalPadding plus CompactIconSize (4 + 4 + 14 = 22), so a bare
     * icon fits without growing the badge.
     */
    val compactBadgeMinHeight = 22.dp
    /**
     * Equals twice ScreenBadgeVerticalPadding plus FullIconSize (7 + 7 + 16 = 30); change these
     * three together.
     */
    val fullBadgeMinHeight = 30.dp
    /**
     * The 22dp compact minimum height is built from this size, so changing it means changing that
     * sum too.
     */
    val compactIconSize = 14.dp
    val fullIconSize = 16.dp
    val cancelIconSize = 12.dp
    /** Leaves 4dp around the 12dp cancel icon on each side (20 - 12 = 8). */
    val cancelTouchTarget = 20.dp
}
