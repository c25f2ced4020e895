/*
 * Renders the player's recent-stations block as a heading over a history carousel, both fed from
 * PlayerHistoryStationsUiState. An empty list still shows the block while a load is pending or has
 * failed, handing those flags to the carousel; selection and callbacks pass straight through.
 */
package com.garrorel.pcradio.ui.player

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R

@Composable
fun PlayerRecentStationsSection(
    uiState: PlayerHistoryStationsUiState,
    selectedStationId: Int?,
    onLoadMore: () -> Unit,
    onStationClick: (com.garrorel.pcradio.player.StationPlayerState) -> Unit,
    modifier: Modifier = Modifier,
    contentColor: Color = Color.White,
    contentDescriptionColor: Color = Color.White,
    spacing: Dp = 8.dp,
) {
    // Nothing to show: no stations and no pending or failed load
    if (uiState.stations.isEmpty() && !uiState.isLoading && !uiState.isLoadFailed) return

    Column(modifier = modifier.fillMaxWidth()) {
        // Gap of spacing (8.dp by default) above the heading.
        Spacer(Modifier.height(spacing))
        Text(
            text = stringResource(R.string.player_recent_title),
            style = MaterialTheme.typography.titleSmall,
            color = contentColor,
            modifier = Modifier.padding(horizontal = PlayerStationCarouselTokens.horizontalContentPadding),
        )
        // Token-defined gap separating the heading from the carousel.
        Spacer(Modifier.height(PlayerStationCarouselTokens.titleBottomSpacing))
        // Trailing arguments are positional, so they bind by order to the parameters after
        // onStationClick in PlayerHistoryCarousel; reordering that signature silently changes what
        // the two false values and the colour mean.
        PlayerHistoryCarousel(
            stations = uiState.stations,
            isLoading = uiState.isLoading,
            isLoadFailed = uiState.isLoadFailed,
            currentStationId = selectedStationId,
            onLoadMore = onLoadMore,
            onStationClick = onStationClick,
            false,
            false,
            contentDescriptionColor,
            Modifier.fillMaxWidth(),
        )
    }
}
