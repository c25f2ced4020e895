package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

/**
 * Sizes for the user station form: a 40 dp logo preview with 8 dp corners, 20 dp field icons and 4
 * dp of spacing in the stream section.
 */
object UserStationFormTokens {
    val fieldIconSize = 20.dp
    val logoPreviewCornerRadius = 8.dp
    val logoPreviewSize = 40.dp
    val streamSectionSpacing = 4.dp
}
