/*
 * Draws the station at the given index as a carousel tile whose click reports that station.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
private fun CarouselItemContent(
    items: List<CarStationListItem>,
    index: Int,
    onStationClick: (CarStationListItem) -> Unit
) {
    val item = items[index]
    // The click lambda is remembered per handler and item.
    CarCarouselStationTile(
        item = item,
        onClick = remember(onStationClick, item) { { onStationClick(item) } }
    )
}
