/*
 * Icon sizes by placement: top bar and row icons 24 dp, navigation and menu 22 dp, sheet header
 * actions 18 dp.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

/** Icon sizes in dp for each placement. */
object AppIconVisualTokens {
    val topBar = 24.dp
    val navigation = 22.dp
    /**
     * AppContextMenuTokens.IconSize reads this value when it loads, so changing Menu also resizes
     * context menu icons.
     */
    val menu = 22.dp
    val row = 24.dp
    val bottomSheetHeaderAction = 18.dp
}
