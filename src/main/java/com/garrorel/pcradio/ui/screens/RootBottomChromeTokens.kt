package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

/**
 * The bottom bar fade is 96 dp and the navigation bar fade is 30 dp. The mini player keeps 2 dp of
 * clearance from the bottom bar.
 */
object RootBottomChromeTokens {
    val bottomBarFadeHeight = 96.dp
    val navigationBarFadeHeight = 30.dp
    val miniPlayerBottomBarClearance = 2.dp
}
