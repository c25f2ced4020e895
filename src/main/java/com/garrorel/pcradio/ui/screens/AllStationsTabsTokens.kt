/*
 * Row heights and paddings for the all-stations tab row in regular and compact modes. The heights
 * are literals, and the paddings come from shared spacing tokens.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

/** Tab row sizes for the all-stations screen, in dp. */
object AllStationsTabsTokens {
    val rowHeight = 38.dp
    val compactRowHeight = 36.dp
    /**
     * The compact and regular paddings read the same shared values. Only the row height differs
     * between the two modes: 36 dp compact against 38 dp regular.
     */
    val topPadding = AppSpacingTokens.tabsTopPadding
    val compactTopPadding = AppSpacingTokens.tabsTopPadding
    val bottomPadding = AppSpacingTokens.tabsContentSpacing
    val compactBottomPadding = AppSpacingTokens.tabsContentSpacing
}
