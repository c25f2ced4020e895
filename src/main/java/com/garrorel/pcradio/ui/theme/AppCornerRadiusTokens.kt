package com.garrorel.pcradio.ui.theme

import androidx.compose.ui.unit.dp

/** Corner radius tokens for Android UI. */
object AppCornerRadiusTokens {
    /** Small indicator shape. */
    val smallFlag = 3.dp
    /** Twice SmallFlag, 6dp against 3dp. */
    val flag = 6.dp
    /** Backs the small slot of AppShapes, 8dp. */
    val compact = 8.dp
    /** Card shape. */
    val card = 12.dp
    /** Surface shape */
    val surface = 20.dp
    /** Pill/circular shape */
    val pill = 999.dp
}
