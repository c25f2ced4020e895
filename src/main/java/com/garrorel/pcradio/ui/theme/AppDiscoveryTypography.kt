/*
 * Holds the fourteen text styles used by discovery screens, covering titles, card text, metadata,
 * preview labels and three lengths of language code. scaledForWindow copies it with each style
 * scaled.
 */
package com.garrorel.pcradio.ui.theme

import androidx.compose.ui.text.TextStyle

data class AppDiscoveryTypography(
    val screenTitle: TextStyle,
    val screenSubtitle: TextStyle,
    val sectionTitle: TextStyle,
    val primaryCardTitle: TextStyle,
    val heroCardTitle: TextStyle,
    val compactCardTitle: TextStyle,
    val overviewCardTitle: TextStyle,
    val cardBody: TextStyle,
    val compactCardBody: TextStyle,
    val metadata: TextStyle,
    val previewLabel: TextStyle,
    val shortLanguageCode: TextStyle,
    val mediumLanguageCode: TextStyle,
    val longLanguageCode: TextStyle,
)
