/*
 * Pairs a card width with the gap between cards, both in Dp.
 */
package com.garrorel.pcradio.ui.home.components

import androidx.compose.ui.unit.Dp

data class LocalRadioRowMetrics(
    val cardWidth: Dp,
    val cardSpacing: Dp,
)
