/*
 * Shows car-mode station search results for a query passed in from outside. Whenever the query
 * changes and is not blank, the search view model is reset and a new search starts. The results,
 * the loading flag and the set of favorite ids are collected as state, so the screen recomposes
 * when any of them changes. Each result is turned into a list item, and the body shows a loader,
 * an empty message or a paged list with favorite toggles. Back and scroll-to-top buttons float
 * over the bottom corners.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.ui.components.UniversalLoader
import com.garrorel.pcradio.ui.theme.forWindow
import com.garrorel.pcradio.util.AppLog
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.StationsSearchViewModel

@Composable
fun CarSearchScreen(
    query: String,
    viewModel: StationsSearchViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
    onStationClick: (CarStationListItem) -> Unit,
    onBackClick: () -> Unit,
    state: CarModeNowPlayingHeaderState? = null
) {
    // Keyed on query, so this runs again only when query changes. A blank query leaves the
    // previous results on screen. clearAll runs before the other two calls so old results are
    // dropped first. searchStations gets the trimmed text, while updateQuery gets it as typed.
    LaunchedEffect(query) {
        if (query.isNotBlank()) {
            viewModel.clearAll()
            viewModel.updateQuery(query)
            viewModel.searchStations(query.trim())
        }
    }

    val results by viewModel.results.collectAsState()
    // Runs on every recomposition, so it logs whenever any collected state changes, not only when
    // new results arrive.
    AppLog.d("CarSearchScreen", "QUERY: '$query', RESULTS: ${results.map { it.name }}")
    val loading by viewModel.loading.collectAsState()
    val favoriteIds by favoriteStationsViewModel.favoriteIds.collectAsState()

    val listState = rememberLazyListState()

    // Rebuilt on each recomposition. A logo value that already starts with "http" is used as is.
    // Any other value, such as a relative file name, goes through NetworkModule.resolveMediaUrl. A
    // null stream URL becomes an empty string.
    val items = results.map { dto: StationDto ->
        CarStationListItem(
            dto.id,
            dto.name,
            if (dto.logo_file_name_url.startsWith("http")) dto.logo_file_name_url else NetworkModule.resolveMediaUrl(dto.logo_file_name_url),
            dto.stream_url_1.orEmpty()
        )
    }

    Box(modifier = Modifier.fillMaxSize().background(carModeBackgroundColor)) {
        Column(modifier = Modifier.fillMaxSize()) {
            CarModeSelectionHeader(state)

            Box(modifier = Modifier.weight(1f)) {
                // The loader replaces the list only while nothing is listed yet. Once items exist,
                // later page loads reach the list through isLoading instead.
                if (loading && items.isEmpty()) {
                    UniversalLoader()
                } else if (items.isEmpty()) {
                    Text(
                        text = stringResource(R.string.car_search_empty_message),
                        modifier = Modifier.fillMaxWidth().align(Alignment.Center).padding(16.dp),
                        color = carModePrimaryTextColor,
                        fontSize = 20.sp.forWindow(),
                        textAlign = TextAlign.Center
                    )
                } else {
                    // Tapping a station records it in the search history before passing it to the
                    // caller.
                    CarStationList(
                        stations = items,
                        onStationClick = { station ->
                            viewModel.addStationToHistory(station.id)
                            onStationClick(station)
                        },
                        isFavorite = { id -> favoriteIds.contains(id) },
                        onFavoriteClick = { station ->
                            if (favoriteIds.contains(station.id)) {
                                // favoriteIds holds the set collected at this composition. If the
                                // station is in it, the tap removes it as a favorite; otherwise
                                // the tap adds it.
                                favoriteStationsViewModel.removeFromFavoritesEverywhere(station.id, api)
                            } else {
                                favoriteStationsViewModel.addToFavorites(station.id, api = api)
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                        isLoading = loading,
                        hasMore = !viewModel.isLastPage,
                        onLoadMore = { viewModel.loadNextPage() },
                        listState = listState
                    )
                }
            }
        }

        // Declared after the Column so it is drawn above the list. It is pinned to the
        // bottom-start corner of the outer Box.
        CarModeFloatingBackButton(
            onBackClick = onBackClick,
            modifier = Modifier.align(Alignment.BottomStart)
        )

        // Shares listState with the list, so it scrolls that same list back to the top.
        CarModeFloatingScrollToTopButton(
            listState = listState,
            modifier = Modifier.align(Alignment.BottomEnd)
        )
    }
}
