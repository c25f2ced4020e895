/*
 * Shows the car-mode list of favorite stations, fed by FavoriteStationsViewModel and paged through
 * PCRadioApi. On each recomposition the collected favorites are turned into CarStationListItem
 * rows. A logo URL starting with "http" is kept as is, and any other logo goes through
 * NetworkModule.resolveMediaUrl, with a null logo becoming an empty string first. The stream URL
 * is the first non-blank of the three stream fields, or empty. Native ads come from a
 * NativeAdsViewModel backed by the app's ad cache and are placed in the list at positions from
 * rememberNativeAdListState. One LazyListState is shared by the list, the ad prefetch effect and
 * the scroll-to-top button.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.ui.ads.NativeAdCard
import com.garrorel.pcradio.ui.components.UniversalLoader
import com.garrorel.pcradio.ui.theme.forWindow
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

/**
 * The state is optional and is only passed on to CarModeSelectionHeader. Station taps and back
 * presses go straight to the caller's callbacks.
 */
@Composable
fun CarFavoritesScreen(
    viewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
    onStationClick: (CarStationListItem) -> Unit,
    onBackClick: () -> Unit,
    state: CarModeNowPlayingHeaderState? = null
) {
    // Keyed on Unit, so it runs once when the screen enters composition and asks for the first
    // page. Later pages are requested only through the list's onLoadMore.
    LaunchedEffect(Unit) {
        viewModel.loadNextFavoritesPage(api)
    }

    val favoritesPagedUi by viewModel.favoritesUi.collectAsState()
    // Holds the set of folder ids with a request in flight. Only folder 0 decides the loader state
    // here.
    val loadingFolders by viewModel.folderApiLoading.collectAsState()
    // The root folder is 0; the view model pages it until everything is loaded, and a call past
    // the end does nothing.
    val isLoading = 0 in loadingFolders
    val hasMoreFavorites = true
    // Read inside the row callbacks, so the heart icons and the add-or-remove choice follow this
    // state as it changes.
    val favoriteIds by viewModel.favoriteIds.collectAsState()

    // Only stations with folder id 0, each station once
    val stations = favoritesPagedUi
        .filter { it.folderId == 0 }
        .distinctBy { it.station.id }
        .map { ui ->
            CarStationListItem(
                id = ui.station.id,
                name = ui.station.name ?: "",
                logoUrl = ui.station.logo_file_name_url?.takeIf { it.startsWith("http") }
                    ?: com.garrorel.pcradio.data.NetworkModule.resolveMediaUrl(ui.station.logo_file_name_url ?: ""),
                streamUrl = listOf(
                    ui.station.stream_url_1,
                    ui.station.stream_url_2,
                    ui.station.stream_url_3
                ).firstOrNull { !it.isNullOrBlank() } ?: ""
            )
        }

    val context = androidx.compose.ui.platform.LocalContext.current.applicationContext
    val adsEnabled = com.garrorel.pcradio.ui.ads.LocalAdsEnabled.current
    val adProviderKind = com.garrorel.pcradio.ui.ads.LocalAdProviderKind.current
    // The cast throws if the application context is not a PCRadioApp. The app object supplies both
    // the ad cache and the ad unit id repository.
    val app = context as com.garrorel.pcradio.PCRadioApp
    val adsViewModel: com.garrorel.pcradio.viewmodel.NativeAdsViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
        factory = com.garrorel.pcradio.viewmodel.NativeAdsViewModelFactory(app.nativeAdCache)
    )
    val ads by adsViewModel.ads.collectAsState()
    // adProviderKind is not read inside the block, but as a key it makes a provider change fetch
    // the unit id again. When ads are disabled the id is an empty string.
    val adUnitId = remember(adsEnabled, adProviderKind) {
        if (!adsEnabled) ""
        else com.garrorel.pcradio.domain.ads.GetNativeAdUnitIdUseCase(app.adUnitIdsRepository).execute()
    }

    // The insertion positions are computed from the station count, so adding or removing favorites
    // moves the ad slots.
    val adListState = com.garrorel.pcradio.ui.ads.rememberNativeAdListState(
        itemCount = stations.size,
        adUnitId = adUnitId,
        adInterval = 24,
        keyPrefix = "car_favorites"
    )

    val insertionIndexes = adListState.insertionIndexes
    val slots = adListState.slots
    val showAds = adListState.shouldShowAds

    // The same state object goes to the prefetch effect, the list and the scroll-to-top button, so
    // all three see one scroll position.
    val listState = androidx.compose.foundation.lazy.rememberLazyListState()
    // Watches the shared list state and forwards visible slots to the ads view model for
    // preloading. It calls clear on that view model through onClear.
    com.garrorel.pcradio.ui.ads.NativeAdsPrefetchEffect(
        listState = listState,
        slots = slots,
        nativeAdUnitId = adUnitId,
        shouldShowAds = showAds,
        onPreloadVisible = { slots, unitId -> adsViewModel.preloadSlots(slots, unitId) },
        onClear = { adsViewModel.clear() }
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(carModeBackgroundColor)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top
        ) {
            CarModeSelectionHeader(state)

            // List or contextual loader
            Box(modifier = Modifier.weight(1f)) {
                // The full-screen loader appears only while the root folder loads with nothing to
                // show yet. Once rows exist, loading is shown through the list's isLoading flag
                // instead. Empty and idle shows the empty-favorites text.
                if (isLoading && stations.isEmpty()) {
                    UniversalLoader()
                } else if (stations.isEmpty()) {
                    Text(
                        text = stringResource(R.string.favorite_stations_empty),
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center)
                            .padding(16.dp),
                        color = carModePrimaryTextColor,
                        fontSize = 20.sp.forWindow(),
                        textAlign = TextAlign.Center
                    )
                } else {
                    CarStationList(
                        stations = stations,
                        onStationClick = onStationClick,
                        isFavorite = { id -> id in favoriteIds },
                        onFavoriteClick = { station ->
                            if (station.id in favoriteIds) {
                                // Tapping an existing favorite removes it from every folder, not
                                // just the root folder shown here.
                                viewModel.removeFromFavoritesEverywhere(station.id, api)
                            } else {
                                // A station that is not yet a favorite is added through the named
                                // api argument.
                                viewModel.addToFavorites(station.id, api = api)
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                        isLoading = isLoading,
                        hasMore = hasMoreFavorites,
                        onLoadMore = {
                            viewModel.loadNextFavoritesPage(api)
                        },
                        listState = listState,
                        nativeAdInsertionIndexes = insertionIndexes,
                        nativeAdSlots = slots,
                        nativeAdContent = { adIndex ->
                            NativeAdCard(ads[adIndex],
                                backgroundColor = carModeStationCardBackgroundColor,
                                contentColor = carModeStationCardContentColor,
                                buttonColor = carModeStationCardFavoriteColor,
                                buttonContentColor = carModeSelectedContentColor)
                        }
                    )
                }
            }
        }
        // Declared after the Column inside the outer Box, so this button and the next one are
        // drawn over the list at the bottom corners.
        CarModeFloatingBackButton(
            onBackClick = onBackClick,
            modifier = Modifier.align(Alignment.BottomStart),
        )
        CarModeFloatingScrollToTopButton(
            listState = listState,
            modifier = Modifier.align(Alignment.BottomEnd),
        )
    }
}
