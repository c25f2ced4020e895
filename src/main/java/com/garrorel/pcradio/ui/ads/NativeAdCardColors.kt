/*
 * Groups the colors for a native ad card: background, three text levels, attribution badge and
 * call-to-action button.
 */
package com.garrorel.pcradio.ui.ads

import androidx.compose.ui.graphics.Color

data class NativeAdCardColors(
    val cardBackground: Color,
    val content: Color,
    val secondaryContent: Color,
    val tertiaryContent: Color,
    val attributionBackground: Color,
    val attributionContent: Color,
    val callToActionBackground: Color,
    val callToActionContent: Color
)
