package com.garrorel.pcradio.ui.player

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R

/**
 * Recently played stations, shown through the shared station carousel. When showTitle is false the
 * title is passed as null, and tint colours only the dividers.
 */
@Composable
fun PlayerHistoryCarousel(
    stations: List<Any>,
    isLoading: Boolean,
    hasMore: Boolean,
    selectedIndex: Int?,
    onLoadMore: () -> Unit,
    onStationClick: (Any) -> Unit,
    showTitle: Boolean = true,
    showDividers: Boolean = true,
    textColor: Color = Color.White,
    tint: Color? = null,
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth is appended to the caller's modifier, so the carousel always spans the
    // available width.
    PlayerStationCarousel(
        title = if (showTitle) stringResource(R.string.player_recent_title) else null,
        stations = stations,
        isLoading = isLoading,
        hasMore = hasMore,
        selectedIndex = selectedIndex,
        loadErrorText = stringResource(R.string.player_history_load_error),
        onLoadMore = onLoadMore,
        onItemClick = onStationClick,
        modifier = modifier.fillMaxWidth(),
        textColor = textColor,
        showDividers = showDividers,
        dividerColor = tint,
    )
}
