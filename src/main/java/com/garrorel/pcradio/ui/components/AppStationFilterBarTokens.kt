/*
 * Supplies the station filter bar's icon drawable, its 24 dp icon size and the 4 dp offset of the
 * count badge.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R

object AppStationFilterBarTokens {
    /**
     * This is a drawable resource id, not a size. The 24 dp icon size below matches the drawable's
     * name.
     */
    val iconRes = R.drawable.ui_icon_filter_list_24
    val iconSize = 24.dp
    val countBadgeOffset = 4.dp
}
