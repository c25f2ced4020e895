/*
 * Shows the car-mode listening history as a station list with native ads placed among the
 * stations, along with a header, a back button and a scroll-to-top button. On entry it resets
 * history paging. It then collects stations, loading state, the has-more flag and favorite IDs
 * from the view models. Stations are deduplicated by id and mapped into list items that carry one
 * playable stream URL and a resolved logo URL. One LazyListState is shared by the list, the ad
 * prefetch effect and the scroll-to-top button, and paging and favorite toggling reach the view
 * models through remembered lambdas.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.ads.GetNativeAdUnitIdUseCase
import com.garrorel.pcradio.ui.ads.LocalAdProviderKind
import com.garrorel.pcradio.ui.ads.LocalAdsEnabled
import com.garrorel.pcradio.ui.ads.NativeAdCard
import com.garrorel.pcradio.ui.ads.NativeAdsPrefetchEffect
import com.garrorel.pcradio.ui.ads.rememberNativeAdListState
import com.garrorel.pcradio.ui.components.UniversalLoader
import com.garrorel.pcradio.ui.theme.forWindow
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModelFactory

@Composable
fun CarHistoryScreen(
    viewModel: HistoryViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
    onStationClick: (CarStationListItem) -> Unit,
    onBackClick: () -> Unit,
    state: CarModeNowPlayingHeaderState? = null
) {

    // The effect is keyed on Unit, so the paging reset runs once each time the screen enters
    // composition and not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.resetHistoryPaging()
    }
    val stations by viewModel.stations.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val hasMore by viewModel.hasMore.collectAsState()
    val favoriteIds by favoriteStationsViewModel.favoriteIds.collectAsState()

    // A station repeated in the history is kept only at its first position, so ids [5, 7, 5]
    // become [5, 7].
    val uniqueStations = stations.distinctBy { it.id }

    // Takes the first of the three stream URLs that is neither null nor blank, so (null, "", "b")
    // gives "b". If all three are unusable, orEmpty turns the null result into an empty string.
    val stationItems = uniqueStations.map { station ->
        val streamUrl = listOf(
            station.stream_url_1,
            station.stream_url_2,
            station.stream_url_3
        ).firstOrNull { !it.isNullOrBlank() }.orEmpty()

        CarStationListItem(
            id = station.id,
            name = station.name,
            logoUrl = if (
                station.logo_file_name_url.startsWith("http")
            ) {
                station.logo_file_name_url
            } else {
                NetworkModule.resolveMediaUrl(
                    station.logo_file_name_url
                )
            },
            streamUrl = streamUrl
        )
    }

    val appContext = LocalContext.current.applicationContext
    // The cast assumes the application class is PCRadioApp; any other Application type makes it
    // throw ClassCastException.
    val app = appContext as PCRadioApp
    val adsEnabled = LocalAdsEnabled.current
    val providerKind = LocalAdProviderKind.current
    // The factory supplies the app-wide native ad cache. viewModel() returns the same instance for
    // the current ViewModelStoreOwner across recompositions.
    val adsViewModel: NativeAdsViewModel = viewModel(
        factory = NativeAdsViewModelFactory(app.nativeAdCache)
    )
    val adPayloads by adsViewModel.ads.collectAsState()
    // The use case runs only while ads are enabled. It is evaluated again only when the enabled
    // flag or the provider kind changes.
    val adUnitId = remember(adsEnabled, providerKind) {
        if (adsEnabled) GetNativeAdUnitIdUseCase(app.adUnitIdsRepository).execute() else ""
    }
    // The state is given the deduplicated item count, so ad positions are derived from the same
    // list that is displayed.
    val adListState = rememberNativeAdListState(
        itemCount = stationItems.size,
        adUnitId = adUnitId,
        adInterval = 24,
        keyPrefix = "car_history"
    )
    val insertionIndexes = adListState.insertionIndexes
    val slots = adListState.slots
    val shouldShowAds = adListState.shouldShowAds
    val listState = rememberLazyListState()
    // The effect receives the same listState as CarStationList, so preloading follows what the
    // list actually shows. Its clearing path goes to adsViewModel.clear.
    NativeAdsPrefetchEffect(
        listState = listState,
        slots = slots,
        nativeAdUnitId = adUnitId,
        shouldShowAds = shouldShowAds,
        onPreloadVisible = adsViewModel::preloadSlots,
        onClear = adsViewModel::clear
    )

    // The predicate is remembered per favoriteIds value, so its identity changes only when the
    // favorite set changes.
    val isFavorite = remember(favoriteIds) {
        { stationId: Int -> favoriteIds.contains(stationId) }
    }

    // The lambda reads the favoriteIds captured when it was built. Because favoriteIds is a key,
    // the lambda is rebuilt whenever that set changes, so the add-or-remove choice uses the
    // current state.
    val onFavoriteClick = remember(
        favoriteIds,
        favoriteStationsViewModel,
        api
    ) {
        { station: CarStationListItem ->

            if (
                favoriteIds.contains(station.id)
            ) {
                favoriteStationsViewModel
                    .removeFromFavoritesEverywhere(
                        stationId = station.id,
                        api = api
                    )
            } else {
                favoriteStationsViewModel.addToFavorites(
                    stationId = station.id,
                    api = api
                )
            }

            // The explicit Unit fixes the lambda's return type, whatever the two view model calls
            // return.
            Unit
        }
    }

    // The callback is remembered per view model, so the list receives the same instance across
    // recompositions.
    val onLoadMore = remember(viewModel) {
        {
            viewModel.loadNextHistoryPage()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(carModeBackgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CarModeSelectionHeader(
                nowPlayingHeaderState = state
            )

            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // The spinner shows only while loading with no items. An empty result that is no
                // longer loading shows the message instead. Ten items that are still loading go to
                // the list, which receives isLoading and hasMore itself.
                when {
                    isLoading && stationItems.isEmpty() -> {
                        UniversalLoader()
                    }

                    stationItems.isEmpty() -> {
                        Text(
                            text = stringResource(
                                R.string.history_empty_message
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.Center)
                                .padding(all = 16.dp),
                            color = carModePrimaryTextColor,
                            fontSize = 20.sp.forWindow(),
                            textAlign = TextAlign.Center
                        )
                    }

                    else -> {
                        CarStationList(
                            stations = stationItems,
                            onStationClick = onStationClick,
                            isFavorite = isFavorite,
                            onFavoriteClick = onFavoriteClick,
                            modifier = Modifier.fillMaxSize(),
                            isLoading = isLoading,
                            hasMore = hasMore,
                            onLoadMore = onLoadMore,
                            listState = listState,
                            nativeAdInsertionIndexes = insertionIndexes,
                            nativeAdSlots = slots,
                            nativeAdContent = { slotIndex ->
                                NativeAdCard(
                                    payload = adPayloads[slotIndex],
                                    backgroundColor = carModeStationCardBackgroundColor,
                                    contentColor = carModeStationCardContentColor,
                                    buttonColor = carModeStationCardFavoriteColor,
                                    buttonContentColor = carModeSelectedContentColor
                                )
                            }
                        )
                    }
                }
            }
        }

        // The floating buttons are declared after the Column inside the Box, so they are drawn
        // above the list.
        CarModeFloatingBackButton(
            onBackClick = onBackClick,
            modifier = Modifier.align(Alignment.BottomStart)
        )

        // The button uses the same listState as the list, so it scrolls that list.
        CarModeFloatingScrollToTopButton(
            listState = listState,
            modifier = Modifier.align(Alignment.BottomEnd)
        )
    }
}
