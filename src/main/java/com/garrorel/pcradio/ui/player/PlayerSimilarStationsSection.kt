/*
 * Renders the player's similar-stations carousel by adapting its loading and failure flags to
 * PlayerStationCarousel. A failed load shows up as the carousel's empty hint with the load-error
 * text. Station names are switched off for this carousel, and contentColor is passed on as the
 * name colour.
 */
package com.garrorel.pcradio.ui.player

import com.garrorel.pcradio.player.StationPlayerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R

@Composable
fun PlayerSimilarStationsSection(
    stations: List<StationPlayerState>,
    isLoading: Boolean,
    isLoadFailed: Boolean,
    currentStationId: Int?,
    onLoadMore: () -> Unit,
    onStationClick: (StationPlayerState) -> Unit,
    showTitle: Boolean = true,
    modifier: Modifier = Modifier,
    contentColor: Color = Color.White,
) {
    // A null title drops the heading when showTitle is false.
    PlayerStationCarousel(
        title = if (showTitle) stringResource(R.string.player_similar_title) else null,
        stations = stations,
        isLoading = isLoading,
        showEmptyHint = isLoadFailed,
        currentStationId = currentStationId,
        emptyText = stringResource(R.string.player_similar_load_error),
        onLoadMore = onLoadMore,
        onStationClick = onStationClick,
        modifier = modifier,
        nameColor = contentColor,
        showName = false,
    )
}
