package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.unit.dp

/** Адаптивные breakpoint-токены списка будильников. */
object AlarmListLayoutTokens {
    /** Width threshold for the two-column alarm list, in dp. */
    val twoColumnMinWidth = 840.dp
}
