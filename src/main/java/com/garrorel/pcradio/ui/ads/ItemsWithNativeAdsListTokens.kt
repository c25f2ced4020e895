/*
 * Shared spacing for mixed item-and-ad lists, kept in one object.
 */
package com.garrorel.pcradio.ui.ads

import androidx.compose.ui.unit.dp

object ItemsWithNativeAdsListTokens {
    /** Column gap, 12.dp, in lists that mix items with native ads. */
    val columnSpacing = 12.dp
}
