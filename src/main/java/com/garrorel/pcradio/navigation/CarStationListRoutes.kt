/*
 * Defines the car mode favourites, history and recommended list destinations, which all follow one
 * pattern. Each collects the player's current station and artwork to build a now-playing header
 * that appears only in car mode. Each also gives its screen a remembered click lambda. That lambda
 * turns the tapped CarStationListItem into a StationPlayerState with an empty track title and
 * starts it on the player with a playback context. Favourites and history build that context from
 * their own lists at click time, while the recommended screen supplies its own. Outside car mode,
 * every click also pops the list, and back always pops it.
 */
package com.garrorel.pcradio.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.player.CreateStationListPlaybackContextUseCase
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.screens.carmode.CarFavoritesScreen
import com.garrorel.pcradio.ui.screens.carmode.CarHistoryScreen
import com.garrorel.pcradio.ui.screens.carmode.CarModeNowPlayingHeaderState
import com.garrorel.pcradio.ui.screens.carmode.CarRecommendedScreen
import com.garrorel.pcradio.ui.screens.carmode.CarStationListItem
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel

/**
 * Car-mode favourites destination. Tapping a station plays it inside a playback context built from
 * the favourites list.
 */
@Composable
fun carFavoritesRoute(
    playerViewModel: RadioPlayerViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    pcRadioApi: PCRadioApi,
    carModeState: State<Boolean>,
    navController: NavHostController,
    animatedVisibilityScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // Delegated read. Each access goes through carModeState, so the remembered click lambda sees
    // the mode at click time, not at the time it was remembered.
    val isCarModeEnabled by carModeState
    // Used only for the header. The click lambda never reads the current station.
    val currentStation by playerViewModel.currentStation.collectAsState()
    val trackArtworkState by playerViewModel.trackArtworkState.collectAsState()
    val onAirText = stringResource(R.string.on_air)
    // A local copy of the delegated value, so the header's null check can smart-cast it. Delegated
    // properties can't be smart-cast.
    val currentStationValue = currentStation
    // orEmpty turns a missing station or title into "", which the header then replaces with the
    // on-air text.
    val currentTrackTitle = currentStationValue?.currentTrackTitle.orEmpty()
    // Keyed on the State object, not its value. Toggling car mode keeps this lambda, and the
    // delegate still reads the current mode.
    val onCarHistoryItemClick = remember(
        playerViewModel,
        favoriteStationsViewModel,
        navController,
        carModeState
    ) {
        { station: CarStationListItem ->
            val stationPlayerState = StationPlayerState(
                station.id,
                station.streamUrl,
                station.logoUrl.orEmpty(),
                station.name,
                ""
            )
            // The favourites list and ids are read via .value when the click happens. Entries that
            // toPlaybackStation turns into null are dropped by mapNotNull.
            playerViewModel.playStationFromContext(
                station = stationPlayerState,
                playbackContext = CreateStationListPlaybackContextUseCase().invoke(
                    source = StationNavigationSource.FAVORITES,
                    stations = favoriteStationsViewModel.favoritesUi.value
                        .mapNotNull { it.station.toPlaybackStation() },
                    ids = favoriteStationsViewModel.favoriteIds.value.toList()
                )
            )
            // In car mode the list stays open after starting playback
            if (!isCarModeEnabled) {
                navController.popBackStack()
            }
        }
    }
    // Back always pops, whether or not car mode is on.
    val onCarHistoryBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    // Both callbacks are remembered objects, so recompositions caused by station or artwork
    // changes pass the same lambdas to the screen.
    CarFavoritesScreen(
        viewModel = favoriteStationsViewModel,
        api = pcRadioApi,
        onStationClick = onCarHistoryItemClick,
        onBackClick = onCarHistoryBack,
        state = if (isCarModeEnabled && currentStationValue != null) {
            // The header appears only in car mode with a current station. A blank track title
            // shows the localized on-air text instead, and a null name or logo becomes "".
            CarModeNowPlayingHeaderState(
                stationId = currentStationValue.id,
                stationName = currentStationValue.name.orEmpty(),
                stationLogoUrl = currentStationValue.logoUrl.orEmpty(),
                trackTitle = currentTrackTitle.ifBlank { onAirText },
                artworkUrl = trackArtworkState.artworkUrl,
                isArtworkVisible = trackArtworkState.isArtworkVisible
            )
        } else {
            // Null hides the header, which happens outside car mode or when there is no current
            // station.
            null
        }
    )
}

/**
 * Same flow as favourites, but the playback context comes from the history list with source
 * HISTORY.
 */
@Composable
fun carHistoryRoute(
    playerViewModel: RadioPlayerViewModel,
    historyViewModel: HistoryViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    pcRadioApi: PCRadioApi,
    carModeState: State<Boolean>,
    navController: NavHostController,
    animatedVisibilityScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // The same delegated read as in carFavoritesRoute, so the remembered lambda below checks car
    // mode when it runs.
    val isCarModeEnabled by carModeState
    val currentStation by playerViewModel.currentStation.collectAsState()
    val trackArtworkState by playerViewModel.trackArtworkState.collectAsState()
    val onAirText = stringResource(R.string.on_air)
    val currentStationValue = currentStation
    val currentTrackTitle = currentStationValue?.currentTrackTitle.orEmpty()
    // Keyed on historyViewModel rather than the favourites model, because only the history lists
    // feed this context.
    val onCarHistoryItemClick = remember(
        playerViewModel,
        historyViewModel,
        navController,
        carModeState
    ) {
        { station: CarStationListItem ->
            val stationPlayerState = StationPlayerState(
                station.id,
                station.streamUrl,
                station.logoUrl.orEmpty(),
                station.name,
                ""
            )
            // The history stations and historyIds are snapshotted at click time. Stations with no
            // playback form are dropped.
            playerViewModel.playStationFromContext(
                station = stationPlayerState,
                playbackContext = CreateStationListPlaybackContextUseCase().invoke(
                    source = StationNavigationSource.HISTORY,
                    stations = historyViewModel.stations.value.mapNotNull { it.toPlaybackStation() },
                    ids = historyViewModel.historyIds.value
                )
            )
            // Outside car mode, starting playback also closes the history list.
            if (!isCarModeEnabled) {
                navController.popBackStack()
            }
        }
    }
    val onCarHistoryBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    CarHistoryScreen(
        viewModel = historyViewModel,
        favoriteStationsViewModel = favoriteStationsViewModel,
        api = pcRadioApi,
        onStationClick = onCarHistoryItemClick,
        onBackClick = onCarHistoryBack,
        state = if (isCarModeEnabled && currentStationValue != null) {
            // Built the same way as the favourites header: a blank title becomes the on-air text,
            // and a null name or logo becomes "".
            CarModeNowPlayingHeaderState(
                stationId = currentStationValue.id,
                stationName = currentStationValue.name.orEmpty(),
                stationLogoUrl = currentStationValue.logoUrl.orEmpty(),
                trackTitle = currentTrackTitle.ifBlank { onAirText },
                artworkUrl = trackArtworkState.artworkUrl,
                isArtworkVisible = trackArtworkState.isArtworkVisible
            )
        } else {
            null
        }
    )
}

/**
 * Car mode recommended destination. The screen builds the list and its playback context, which the
 * click lambda passes straight to the player. The country setting is handed through as the
 * screen's default.
 */
@Composable
fun carRecommendedRoute(
    playerViewModel: RadioPlayerViewModel,
    historyViewModel: HistoryViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    stationRepository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    pcRadioApi: PCRadioApi,
    carModeState: State<Boolean>,
    navController: NavHostController,
    countryState: State<DefaultCountry?>,
    animatedVisibilityScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val isCarModeEnabled by carModeState
    val currentStation by playerViewModel.currentStation.collectAsState()
    val trackArtworkState by playerViewModel.trackArtworkState.collectAsState()
    val onAirText = stringResource(R.string.on_air)
    val currentStationValue = currentStation
    val currentTrackTitle = currentStationValue?.currentTrackTitle.orEmpty()
    // The screen supplies the playback context, so this lambda builds none and only the player,
    // nav controller and mode state are keys.
    val onCarRecommendedItemClick = remember(
        playerViewModel,
        navController,
        carModeState
    ) {
        { station: CarStationListItem, playbackContext: PlaybackNavigationContext ->
            val stationPlayerState = StationPlayerState(
                station.id,
                station.streamUrl,
                station.logoUrl.orEmpty(),
                station.name,
                ""
            )
            // The received context is used unchanged. Unlike favourites and history, no station
            // list is built or filtered here.
            playerViewModel.playStationFromContext(
                station = stationPlayerState,
                playbackContext = playbackContext
            )
            // Outside car mode, the recommended list closes after the tap. In car mode, it stays
            // open.
            if (!isCarModeEnabled) {
                navController.popBackStack()
            }
        }
    }
    val onCarRecommendedBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    // countryState.value is read during composition, so a country change recomposes this screen
    // with the new default.
    CarRecommendedScreen(
        historyViewModel = historyViewModel,
        favoriteStationsViewModel = favoriteStationsViewModel,
        repository = stationRepository,
        locationFilterRepository = locationFilterRepository,
        filterPanelVisibilityRepository = filterPanelVisibilityRepository,
        api = pcRadioApi,
        onStationClick = onCarRecommendedItemClick,
        onBackClick = onCarRecommendedBack,
        defaultCountry = countryState.value,
        modeHeaderState = if (isCarModeEnabled && currentStationValue != null) {
            // Same header rules as favourites and history. It is shown only in car mode with a
            // current station, and a blank title falls back to the on-air text.
            CarModeNowPlayingHeaderState(
                stationId = currentStationValue.id,
                stationName = currentStationValue.name.orEmpty(),
                stationLogoUrl = currentStationValue.logoUrl.orEmpty(),
                trackTitle = currentTrackTitle.ifBlank { onAirText },
                artworkUrl = trackArtworkState.artworkUrl,
                isArtworkVisible = trackArtworkState.isArtworkVisible
            )
        } else {
            null
        }
    )
}
