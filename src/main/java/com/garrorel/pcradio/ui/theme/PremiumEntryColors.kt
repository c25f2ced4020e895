package com.garrorel.pcradio.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Groups the five colors of a premium entry: container, icon container, icon, badge and badge
 * text.
 */
internal data class PremiumEntryColors(
    val container: Color,
    val iconContainer: Color,
    val icon: Color,
    val badge: Color,
    val onBadge: Color
)
