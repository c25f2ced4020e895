/*
 * Shows a car-mode list of recommended radio stations. It picks one genre or country filter from
 * the listener's history, favorites and country, then loads that filter into
 * FilteredStationsViewModel with "for_you" ordering. History and favorites load once on entry.
 * Whenever their ids or the default country change, a keyed effect resolves the recommendation
 * again and passes the result to the view model. Station DTOs are mapped to CarStationListItem
 * rows, and native ad slots from NativeAdsViewModel are mixed into the list. One LazyListState is
 * shared by the list, the ad prefetch effect and the scroll-to-top button.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.ads.GetNativeAdUnitIdUseCase
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.recommendations.CarRecommendedFilter
import com.garrorel.pcradio.domain.recommendations.ResolveCarRecommendedFilterUseCase
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.ui.ads.LocalAdProviderKind
import com.garrorel.pcradio.ui.ads.LocalAdsEnabled
import com.garrorel.pcradio.ui.ads.NativeAdCard
import com.garrorel.pcradio.ui.ads.NativeAdsPrefetchEffect
import com.garrorel.pcradio.ui.ads.rememberNativeAdListState
import com.garrorel.pcradio.ui.components.UniversalLoader
import com.garrorel.pcradio.util.AppLog
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModel
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModelFactory
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Needs an Activity-level host whose application object is PCRadioApp, because the ad code casts
 * applicationContext to that type.
 */
@Composable
fun CarRecommendedScreen(
    historyViewModel: HistoryViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    repository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    api: PCRadioApi,
    onStationClick: (CarStationListItem, PlaybackNavigationContext) -> Unit,
    onBackClick: () -> Unit,
    defaultCountry: DefaultCountry?,
    modeHeaderState: CarModeNowPlayingHeaderState? = null
) {
    // The factory is remembered on the three repositories, so a new factory is only built when one
    // of them changes.
    val factory = remember(repository, locationFilterRepository, filterPanelVisibilityRepository) {
        FilteredStationsViewModelFactory(repository, locationFilterRepository, filterPanelVisibilityRepository)
    }
    val viewModel: FilteredStationsViewModel = viewModel(factory = factory)

    // Starts true so the loader covers the screen before the first resolution effect has run.
    // Every run that completes sets it back to false, whether or not a filter was found.
    var recommendationResolving by remember { mutableStateOf(true) }
    // Holds the input key of the last resolution that was started, so identical inputs do not
    // trigger a second lookup.
    var lastLoadedKey by remember { mutableStateOf<String?>(null) }

    val historyIds by historyViewModel.historyIds.collectAsState()
    val favoriteIds by favoriteStationsViewModel.favoriteIds.collectAsState()
    val favoritesPagedUi by favoriteStationsViewModel.favoritesUi.collectAsState()
    val resolveRecommendedUseCase = remember { ResolveCarRecommendedFilterUseCase() }

    // Runs once per entry into composition. The first favorites page is requested only if the
    // paged favorites list is still empty at that moment.
    LaunchedEffect(Unit) {
        historyViewModel.loadHistory()
        if (favoritesPagedUi.isEmpty()) {
            favoriteStationsViewModel.loadNextFavoritesPage(api)
        }
    }

    // Merges both favorite sources, keeping first-seen order. For example, favoriteIds [5, 0, 7]
    // and paged ids [7, 9] give [5, 7, 9]. Non-positive ids are dropped, duplicates are removed
    // and the result is capped at 60 ids.
    val favoriteIdsForRecommendation = remember(favoriteIds, favoritesPagedUi) {
        (favoriteIds + favoritesPagedUi.map { it.station.id })
            .filter { it > 0 }
            .distinct()
            .take(60)
    }

    // Restarts whenever any key changes. A run still in progress is cancelled, so only the newest
    // inputs finish resolving.
    LaunchedEffect(historyIds, favoriteIdsForRecommendation, defaultCountry?.id, defaultCountry?.name) {
        // Example: history [3, 4], favorites [5] and country id 12 named X produce "3,4|5|12|X".
        // With no default country the key is "3,4|5|0|".
        val nextKey = buildString {
            append(historyIds.joinToString(","))
            append("|")
            append(favoriteIdsForRecommendation.joinToString(","))
            append("|")
            append(defaultCountry?.id ?: 0)
            append("|")
            append(defaultCountry?.name ?: "")
        }
        // Skip resolving again when the inputs match the last resolved set
        if (nextKey == lastLoadedKey) return@LaunchedEffect
        // The key is stored before resolving. A failed resolution is therefore not retried until
        // one of the inputs changes.
        lastLoadedKey = nextKey
        recommendationResolving = true

        // The device language code is used both for the IP country lookup and for turning genre
        // names into ids.
        val deviceLanguage = Locale.getDefault().language
        // Prefer the configured country, otherwise detect it by IP
        val resolvedCountry = runCatching {
            // A configured country counts only if its id is positive and its name is not blank;
            // otherwise the country is detected by IP. Any exception along this path gives
            // ResolvedCountry(0, "").
            val selected = defaultCountry?.takeIf { it.id > 0 && it.name.isNotBlank() }
            selected?.let { ResolveCarRecommendedFilterUseCase.ResolvedCountry(it.id, it.name) }
                ?: repository.getCountryByIp(null, deviceLanguage).let {
                    ResolveCarRecommendedFilterUseCase.ResolvedCountry(it.id, it.name)
                }
        }.getOrElse {
            ResolveCarRecommendedFilterUseCase.ResolvedCountry(0, "")
        }
        // Becomes null when no country was resolved (id 0), so no country context is sent. For
        // example, id 12 becomes "12".
        val countryId = resolvedCountry.id.takeIf { it > 0 }?.toString()

        val resolved = runCatching {
            // The use case receives the history ids, a loader mapping those ids to each station's
            // genre names, the favorite ids with a matching loader, a genre-name-to-id resolver,
            // and a supplier for the country resolved above. The resolver tries exact name
            // resolution first and falls back to the search-based lookup; it yields null only if
            // both return nothing.
            resolveRecommendedUseCase(
                historyIds,
                { ids ->
                    val historyStations = repository.getStationsByIdsChunked(ids)
                    // The stations are fetched first, then reduced to genre name lists on the
                    // Default dispatcher.
                    withContext(Dispatchers.Default) {
                        historyStations.map { station ->
                            station.genres.map { it.name }
                        }
                    }
                },
                favoriteIdsForRecommendation,
                { ids ->
                    val favoriteStations = repository.getStationsByIdsChunked(ids)
                    // Same reduction as for history, applied to the favorite stations.
                    withContext(Dispatchers.Default) {
                        favoriteStations.map { station ->
                            station.genres.map { it.name }
                        }
                    }
                },
                { genreName ->
                    repository.resolveGenreIds(listOf(genreName), deviceLanguage).firstOrNull()
                        ?: repository.resolveGenreIdsForSearch(genreName, deviceLanguage).firstOrNull()
                },
                { resolvedCountry }
            )
        }.getOrElse { throwable ->
            AppLog.e("CarRecommendedScreen", "Failed to resolve recommendations", throwable)
            // On failure the error is logged and null is returned, so no new load is started.
            null
        }

        // A genre result filters by the genre id. A country result loads "all_stations" with no
        // filter value, so the country reaches the request only through the name and countryId.
        // Both branches pass skipIfSame = true.
        when (resolved) {
            is CarRecommendedFilter.Genre -> {
                viewModel.loadStationsFiltered(
                    filterType = "genre",
                    filterName = resolved.name,
                    ordering = "for_you",
                    filterValue = resolved.id,
                    filterOuterId = null,
                    filterRegionId = null,
                    filterCityId = null,
                    smartRatingCountryContext = countryId,
                    catalogFilters = null,
                    catalogSubmittedQuery = null,
                    skipIfSame = true
                )
            }
            is CarRecommendedFilter.Country -> {
                viewModel.loadStationsFiltered(
                    filterType = "all_stations",
                    filterName = resolved.name,
                    ordering = "for_you",
                    filterValue = null,
                    filterOuterId = null,
                    filterRegionId = null,
                    filterCityId = null,
                    smartRatingCountryContext = countryId,
                    catalogFilters = null,
                    catalogSubmittedQuery = null,
                    skipIfSame = true
                )
            }
            // With no recommendation, whatever the view model already holds stays on screen.
            null -> Unit
        }
        // A cancelled run never reaches this line, but the run that replaced it has already set
        // the flag to true again.
        recommendationResolving = false
    }

    val stations by viewModel.stations.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val hasMore by viewModel.hasMore.collectAsState()
    // Each row takes the first non-blank of the three stream URLs, or an empty string if none is
    // set. Logo paths that start with "http" are used as-is; any other path goes through
    // NetworkModule.resolveMediaUrl.
    val stationsList = remember(stations) {
        stations.map { dto ->
            val streamUrl = listOf(dto.stream_url_1, dto.stream_url_2, dto.stream_url_3)
                .firstOrNull { !it.isNullOrBlank() } ?: ""
            val logoUrl = if (dto.logo_file_name_url.startsWith("http")) {
                dto.logo_file_name_url
            } else {
                NetworkModule.resolveMediaUrl(dto.logo_file_name_url)
            }
            CarStationListItem(dto.id, dto.name, logoUrl, streamUrl)
        }
    }

    val context = LocalContext.current
    val app = context.applicationContext as PCRadioApp
    val adsEnabled = LocalAdsEnabled.current
    val providerKind = LocalAdProviderKind.current
    // A new factory is passed on every recomposition, but viewModel returns the instance already
    // stored for this owner.
    val nativeAdsViewModel: NativeAdsViewModel = viewModel(
        factory = NativeAdsViewModelFactory(app.nativeAdCache)
    )
    val adsBySlot by nativeAdsViewModel.ads.collectAsState()
    // The ad unit id is an empty string while ads are disabled. It is computed again when ads are
    // switched on or the provider changes.
    val adUnitId = remember(adsEnabled, providerKind) {
        if (adsEnabled) GetNativeAdUnitIdUseCase(app.adUnitIdsRepository).execute() else ""
    }
    // Slot positions are derived from the current row count, so they are recalculated as more
    // pages arrive. The key prefix keeps these slots apart from other screens' lists.
    val adSlotsConfig = rememberNativeAdListState(
        stationsList.size,
        adUnitId,
        24,
        keyPrefix = "car_recommended"
    )
    val slotIndexes = adSlotsConfig.insertionIndexes
    val slots = adSlotsConfig.slots
    val shouldShowAds = adSlotsConfig.shouldShowAds
    val listState = rememberLazyListState()
    // Observes the shared list state and reports visible slots to the view model for preloading;
    // the view model's clear is passed as the cleanup callback.
    NativeAdsPrefetchEffect(
        listState = listState,
        slots = slots,
        nativeAdUnitId = adUnitId,
        shouldShowAds = shouldShowAds,
        onPreloadVisible = nativeAdsViewModel::preloadSlots,
        onClear = nativeAdsViewModel::clear
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(carModeBackgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            CarModeSelectionHeader(nowPlayingHeaderState = modeHeaderState)
            Box(modifier = Modifier.weight(1f)) {
                // The loader replaces the list while a recommendation is being resolved, or while
                // the first page loads with no rows yet. Loading later pages keeps the existing
                // rows visible.
                when {
                    (isLoading && stationsList.isEmpty()) || recommendationResolving -> {
                        UniversalLoader()
                    }
                    else -> {
                        // A station tap captures the playback context from the view model at the
                        // moment of the tap. The favorite toggle adds or removes by checking the
                        // current favoriteIds.
                        CarStationList(
                            modifier = Modifier.fillMaxSize(),
                            stations = stationsList,
                            onStationClick = {
                                onStationClick(it, viewModel.captureRecommendationPlaybackContext())
                            },
                            isFavorite = { stationId -> stationId in favoriteIds },
                            onFavoriteClick = { item ->
                                if (item.id in favoriteIds) {
                                    // Removal goes through removeFromFavoritesEverywhere; adding
                                    // uses addToFavorites, both with the same api.
                                    favoriteStationsViewModel.removeFromFavoritesEverywhere(item.id, api)
                                } else {
                                    favoriteStationsViewModel.addToFavorites(item.id, api = api)
                                }
                            },
                            isLoading = isLoading,
                            hasMore = hasMore,
                            onLoadMore = { viewModel.loadNextPage() },
                            listState = listState,
                            nativeAdInsertionIndexes = slotIndexes,
                            nativeAdSlots = slots,
                            nativeAdContent = { index ->
                                NativeAdCard(
                                    payload = adsBySlot[index],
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

        // The floating buttons are declared after the column, so they are drawn over the list in
        // the bottom corners.
        CarModeFloatingBackButton(
            onBackClick = onBackClick,
            modifier = Modifier.align(Alignment.BottomStart)
        )
        CarModeFloatingScrollToTopButton(
            listState = listState,
            modifier = Modifier.align(Alignment.BottomEnd)
        )
    }
}
