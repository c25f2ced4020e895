/*
 * Shows recently played stations through PlayerStationCarousel, taking the recent-history title
 * and the load-error text from string resources.
 */
package com.garrorel.pcradio.ui.player

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.player.StationPlayerState

@Composable
fun PlayerHistoryCarousel(
    stations: List<StationPlayerState>,
    isLoading: Boolean,
    isLoadFailed: Boolean,
    currentStationId: Int?,
    onLoadMore: () -> Unit,
    onStationClick: (StationPlayerState) -> Unit,
    showTitle: Boolean = true,
    showDividers: Boolean = true,
    textColor: Color = Color.White,
    modifier: Modifier = Modifier,
    tint: Color? = null,
) {
    // The hint flag comes from isLoadFailed, not from the station list being empty, and is paired
    // with the load-error string as emptyText. The title is null when showTitle is false.
    // fillMaxWidth is chained after the caller's modifier.
    PlayerStationCarousel(
        title = if (showTitle) stringResource(R.string.player_recent_title) else null,
        stations = stations,
        isLoading = isLoading,
        showEmptyHint = isLoadFailed,
        currentStationId = currentStationId,
        emptyText = stringResource(R.string.player_history_load_error),
        onLoadMore = onLoadMore,
        onStationClick = onStationClick,
        modifier = modifier.fillMaxWidth(),
        nameColor = textColor,
    )
}
