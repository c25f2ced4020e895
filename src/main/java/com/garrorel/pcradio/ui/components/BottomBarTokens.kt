package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

object BottomBarTokens {
    val outerHorizontalPadding = 4.dp
    /** Zero paddings are kept as tokens so layout code reads every edge the same way. */
    val outerTopPadding = 0.dp
    val outerBottomPadding = 0.dp
    val containerHeight = BottomMenuBarBaseHeight
    val containerInnerPadding = 0.dp
    val touchTargetMinHeight = 48.dp
    val topBorderHeight = 1.dp
    val iconSize = 20.dp
    val labelTopSpacing = 0.dp
    /** A 22 dp radius gives a 44 dp ripple, inside the 48 dp minimum touch height. */
    val rippleRadius = 22.dp
}
