/*
 * Draws one cell of a lazy grid of stations as a StationRectCard. The cell is picked by the grid
 * index, and a click passes that station back through onStationClick. The card whose id equals
 * currentStationId gets the accent colour. Only the card at index 0 is attached to
 * firstItemFocusRequester.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.components.BottomPlayerOverflowSheetColors
import com.garrorel.pcradio.ui.components.StationRectCard

class PlayerStationsItemContent(
    private val items: List<StationPlayerState>,
    private val colors: BottomPlayerOverflowSheetColors,
    private val firstItemFocusRequester: FocusRequester,
    private val onStationClick: (StationPlayerState) -> Unit,
    private val currentStationId: Int?,
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie inside items, since the list lookup throws otherwise.
        val station = items[index]
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            StationRectCard(
                title = station.name,
                logoUrl = station.logoUrl,
                modifier = Modifier.fillMaxWidth(),
                onClick = remember(onStationClick, station) { StationClickAction(onStationClick, station) },
                showFavoriteButton = false,
                maxTitleLines = 2,
                contentColor = colors.contentColor,
                containerColor = colors.itemContainerColor,
                accentColor = if (station.id == currentStationId) colors.accentColor else null,
                minTitleLines = 2,
                focusRequester = firstItemFocusRequester.takeIf { index == 0 },
            )
        }
    }
}
