/*
 * Derived steps read properties declared above them, so section, content, element and detail must
 * stay in this order. screenHorizontalPadding and tabsTopPadding are literals outside the scale.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Spacing tokens for Android UI. Each step halves the previous one, starting from a 16dp section.
 */
object AppSpacingTokens {
    /** 16dp. */
    val section = 16.dp
    /** Each step divides the previous one by 2: 16dp, then 8dp, 4dp, 2dp. */
    val content = section / 2
    val element = content / 2
    val detail = element / 2
    /** A literal 16dp rather than Section, so it stays put if Section changes. */
    val screenHorizontalPadding = 16.dp
    /**
     * TabsContentSpacing and ScreenTopPadding alias Element, 4dp, so changing Section shifts both.
     */
    val tabsContentSpacing = element
    val screenTopPadding = element
    /** Tabs start flush with no top padding. */
    val tabsTopPadding = 0.dp
}
