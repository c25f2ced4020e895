/*
 * Shows car mode search results for a query taken from the route and starts playback when a
 * station is picked. A StationsSearchViewModel scoped to the back stack entry runs the search over
 * the station repository with search and listening history. It also supplies the playback context
 * for the chosen station. The player model's current station and artwork become a now-playing
 * header only while car mode is on.
 */
package com.garrorel.pcradio.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.SearchHistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.screens.carmode.CarModeNowPlayingHeaderState
import com.garrorel.pcradio.ui.screens.carmode.CarSearchScreen
import com.garrorel.pcradio.ui.screens.carmode.CarStationListItem
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.StationsSearchViewModel

/**
 * Car-mode search results for the query in the route (voice search lands here). Tapping a station
 * plays it; the list stays open only while car mode keeps its selection screens after play.
 */
@Composable
fun carSearchRoute(
    database: AppDatabase,
    playerViewModel: RadioPlayerViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    pcRadioApi: PCRadioApi,
    carModeState: State<Boolean>,
    navController: NavHostController,
    stationRepository: StationRepository,
    historyRepository: HistoryRepository,
    backStackEntry: NavBackStackEntry
) {
    // Read through the delegate during composition for the header, and again inside the click
    // lambda at the moment it runs.
    val isCarModeEnabled by carModeState
    // Navigation decodes the path argument, so a route "car_search/rock%20fm" gives "rock fm". A
    // missing argument gives "", and the screen receives an empty query.
    val query = backStackEntry.arguments?.getString("query").orEmpty()
    // Scoped to the back stack entry, so each search destination keeps its own model and results
    // until that entry is popped.
    val searchViewModel: StationsSearchViewModel = viewModel(
        viewModelStoreOwner = backStackEntry,
        factory = remember(database, stationRepository, historyRepository) {
            // The factory ignores modelClass and always builds a StationsSearchViewModel. The
            // unchecked cast holds only because this destination asks it for that type alone.
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    StationsSearchViewModel(
                        repository = stationRepository,
                        searchHistoryRepository = SearchHistoryRepository(database.searchHistoryDao()),
                        historyRepository = historyRepository,
                    ) as T
            }
        }
    )
    // Collected so the header follows station and track changes while the results stay open in car
    // mode.
    val currentStation by playerViewModel.currentStation.collectAsState()
    val trackArtworkState by playerViewModel.trackArtworkState.collectAsState()
    val onAirText = stringResource(R.string.on_air)
    // A plain local copy lets the header's null check smart-cast, which the delegated property
    // does not allow.
    val currentStationValue = currentStation
    CarSearchScreen(
        query = query,
        viewModel = searchViewModel,
        favoriteStationsViewModel = favoriteStationsViewModel,
        api = pcRadioApi,
        onStationClick = { station: CarStationListItem ->
            playerViewModel.playStationFromContext(
                StationPlayerState(station.id, station.streamUrl, station.logoUrl.orEmpty(), station.name, ""),
                searchViewModel.capturePlaybackContext()
            )
            if (!isCarModeEnabled) {
                // Outside car mode, tapping a result closes the search once playback is started.
                // In car mode, the list stays open.
                navController.popBackStack()
            }
        },
        onBackClick = { navController.popBackStack() },
        state = if (isCarModeEnabled && currentStationValue != null) {
            // Name and logoUrl are passed as they are, with no orEmpty. A blank track title falls
            // back to the localized on-air text.
            CarModeNowPlayingHeaderState(
                stationId = currentStationValue.id,
                stationName = currentStationValue.name,
                stationLogoUrl = currentStationValue.logoUrl,
                trackTitle = currentStationValue.currentTrackTitle.ifBlank { onAirText },
                artworkUrl = trackArtworkState.artworkUrl,
                isArtworkVisible = trackArtworkState.isArtworkVisible
            )
        } else {
            // Null hides the header. This happens outside car mode, or while there is no current
            // station.
            null
        }
    )
}
