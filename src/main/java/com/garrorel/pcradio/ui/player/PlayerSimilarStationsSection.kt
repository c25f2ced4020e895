package com.garrorel.pcradio.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R

@Composable
fun PlayerSimilarStationsSection(
    stations: List<com.garrorel.pcradio.domain.model.RadioStation>,
    isLoading: Boolean,
    isLoadFailed: Boolean,
    currentStationId: Int?,
    onLoadMore: () -> Unit,
    onStationClick: (com.garrorel.pcradio.domain.model.RadioStation) -> Unit,
    showTitle: Boolean = true,
    modifier: Modifier = Modifier,
    contentColor: Color = Color.White,
) {
    // A null title drops the heading when showTitle is false. The final false is positional and
    // binds to whatever parameter follows contentColor.
    PlayerStationCarousel(
        title = if (showTitle) stringResource(R.string.player_similar_title) else null,
        stations = stations,
        isLoading = isLoading,
        isLoadFailed = isLoadFailed,
        currentStationId = currentStationId,
        loadErrorText = stringResource(R.string.player_similar_load_error),
        onLoadMore = onLoadMore,
        onStationClick = onStationClick,
        modifier = modifier,
        contentColor = contentColor,
        false,
    )
}
