/*
 * Shows a paginated list of newly added radio stations with native ads mixed in, a header that
 * switches between loading, error and empty states, and a footer for next-page progress or
 * failure. NewStationsTab gets its repositories and view models from the application object,
 * collects their state flows, and passes plain values and already-mapped error models to the
 * header, footer and list. Loading is driven by effects keyed on tab activity, country, language
 * and availability context, and scrolling near the end of the list asks for the next page. Tapping
 * a station records history and starts playback with a captured playback context, while the About
 * action opens a bottom sheet that stays visible as long as its header state is non-null.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.dto.Genre
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.ads.GetNativeAdUnitIdUseCase
import com.garrorel.pcradio.domain.network.NetworkRequestError
import com.garrorel.pcradio.domain.network.NetworkStatus
import com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerStateFactory
import com.garrorel.pcradio.ui.ads.LocalAdProviderKind
import com.garrorel.pcradio.ui.ads.LocalAdsEnabled
import com.garrorel.pcradio.ui.ads.NativeAdCard
import com.garrorel.pcradio.ui.ads.NativeAdsPrefetchEffect
import com.garrorel.pcradio.ui.ads.StationsWithNativeAdsList
import com.garrorel.pcradio.ui.ads.rememberNativeAdListState
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHost
import com.garrorel.pcradio.ui.components.AutoRetryOnNetworkReconnectEffect
import com.garrorel.pcradio.ui.components.NetworkErrorBanner
import com.garrorel.pcradio.ui.components.NetworkErrorScreen
import com.garrorel.pcradio.ui.components.NetworkErrorUiModel
import com.garrorel.pcradio.ui.components.ScrollToTopFab
import com.garrorel.pcradio.ui.components.StationCard
import com.garrorel.pcradio.ui.components.StationInfoBottomSheet
import com.garrorel.pcradio.ui.components.StationInfoSheetHeader
import com.garrorel.pcradio.ui.components.StationShimmerCard
import com.garrorel.pcradio.ui.components.StationUi
import com.garrorel.pcradio.ui.components.rememberAddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.rememberDeferUncachedStationLogoLoading
import com.garrorel.pcradio.ui.components.rememberNetworkStatus
import com.garrorel.pcradio.ui.components.rememberOpenNetworkSettingsAction
import com.garrorel.pcradio.ui.components.rememberVisibleStationShimmerCount
import com.garrorel.pcradio.ui.components.resolveNetworkErrorUiModel
import com.garrorel.pcradio.ui.model.stationGenreSummary
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModelFactory
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModelFactory
import com.garrorel.pcradio.viewmodel.NativeAdsViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModelFactory
import com.garrorel.pcradio.viewmodel.NewStationsViewModel
import com.garrorel.pcradio.viewmodel.NewStationsViewModelFactory
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModelFactory
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Called only when the list shows its footer, which the caller allows just while stations exist
 * and either a load is running or a pagination error is set. The error banner wins over the
 * spinner: when both apply, only the banner is drawn.
 */
@Composable
internal fun NewStationsListFooter(
    paginationError: NetworkErrorUiModel?,
    onRetry: () -> Unit
) {
    if (paginationError != null) {
        NetworkErrorBanner(
            uiModel = paginationError,
            onRetryClick = onRetry,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .testTag("new_stations_pagination_error")
        )
        // Returning here keeps the spinner from being drawn under the error banner.
        return
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .testTag("new_stations_pagination_loading"),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

/**
 * The when branches are tried in order and only the first match is drawn, so loading beats errors.
 * For example, with no stations, isLoading true and initialError set, the shimmer is shown rather
 * than the error screen. When stations exist and refreshError is null, no branch matches and the
 * header is empty.
 */
@Composable
internal fun NewStationsListHeader(
    isLoading: Boolean,
    stationsCountGreater: Boolean,
    isInitialized: Boolean,
    initialError: NetworkErrorUiModel?,
    refreshError: NetworkErrorUiModel?,
    onRetry: () -> Unit,
    onOpenSettings: () -> Unit
) {
    when {
        isLoading && !stationsCountGreater -> {
            val skeletonCount = rememberVisibleStationShimmerCount(24.dp, 12)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The first placeholder gets the plain tag and the others get an index suffix, so
                // every tag in the column stays unique.
                repeat(skeletonCount) { index ->
                    StationShimmerCard(
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag(if (index == 0) "new_stations_loading" else "new_stations_loading_$index")
                    )
                }
            }
        }
        // The full error screen appears only while the list is empty; once stations exist, an
        // initial error is no longer drawn here.
        initialError != null && !stationsCountGreater -> {
            NetworkErrorScreen(
                uiModel = initialError,
                onRetryClick = onRetry,
                onOpenSettingsClick = onOpenSettings,
                modifier = Modifier.fillMaxWidth().testTag("new_stations_initial_error")
            )
        }
        // A refresh failure with stations already loaded shows a banner, so the existing list
        // stays visible below it.
        refreshError != null && stationsCountGreater -> {
            NetworkErrorBanner(
                uiModel = refreshError,
                onRetryClick = onRetry,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).testTag("new_stations_refresh_error")
            )
        }
        // The empty message needs isInitialized, so it does not flash before the first load
        // finishes. It appears only when no load is running and no initial error is set.
        isInitialized && !stationsCountGreater -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 48.dp)
                    .testTag("new_stations_empty"),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(id = R.string.no_stations_found),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * isActive gates both the initial load effect and the native ad prefetch, so an inactive tab does
 * not fetch stations or ads.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewStationsTab(
    navController: NavController,
    radioPlayerViewModel: RadioPlayerViewModel,
    isActive: Boolean = true
) {
    val context = LocalContext.current
    val currentStation by radioPlayerViewModel.currentStation.collectAsState()
    // The cast throws ClassCastException if the application object is not a PCRadioApp.
    val app = context.applicationContext as PCRadioApp
    val stationRepo = app.stationRepository
    val newStationsRepository = app.newStationsRepository
    // Remembered without keys, so the first api instance is kept for the whole life of this
    // composition.
    val api = remember { app.api }
    // Read on every composition. Because it is also a key of the load effect, a change of
    // preferred language reloads the list.
    val lang = LocaleUtils.preferredLang(context)
    val observeDefaultCountry = remember(app) { ObserveDefaultCountryUseCase(app.settingsRepository) }
    // Starts as null until the settings flow emits. The first load can therefore run with "auto"
    // and then run again once a country with a positive id arrives.
    val defaultCountry by observeDefaultCountry().collectAsState(initial = null)

    val newStationsViewModel: NewStationsViewModel = viewModel(
        factory = remember(newStationsRepository) { NewStationsViewModelFactory(newStationsRepository) }
    )
    val stationInfoViewModel: StationInfoViewModel = viewModel(
        factory = remember(stationRepo) { StationInfoViewModelFactory(stationRepo) }
    )
    val historyViewModel: HistoryViewModel = viewModel(
        factory = remember(app, stationRepo) {
            HistoryViewModelFactory(
                historyRepository = HistoryRepository(app.database.historyDao()),
                stationRepository = stationRepo
            )
        }
    )
    val recordInAppReviewFavoriteActionUseCase = remember(app) {
        RecordInAppReviewFavoriteActionUseCase(app.inAppReviewPromptRepository)
    }
    // The factory object is built on each recomposition, but viewModel() returns the instance
    // already in the store and uses the factory only on first creation.
    val favoritesViewModel: FavoriteStationsViewModel = viewModel(
        factory = FavoriteStationsViewModelFactory(
            context = app,
            appDatabase = app.database,
            recordInAppReviewFavoriteActionUseCase = recordInAppReviewFavoriteActionUseCase
        )
    )

    val favoriteIds by favoritesViewModel.favoriteIds.collectAsState()

    val stations by newStationsViewModel.stations.collectAsState()
    val isLoading by newStationsViewModel.isLoading.collectAsState()
    val hasMore by newStationsViewModel.hasMore.collectAsState()
    val error by newStationsViewModel.error.collectAsState()
    val refreshError by newStationsViewModel.refreshError.collectAsState()
    val paginationError by newStationsViewModel.paginationError.collectAsState()
    val isInitialized by newStationsViewModel.isInitialized.collectAsState()
    val availabilityCountryContext by NetworkModule.availabilityCountryContext.collectAsState()
    val networkStatus = rememberNetworkStatus()
    val openNetworkSettings = rememberOpenNetworkSettingsAction()
    // The error value itself is not inspected. Only the current network status picks the model:
    // Unavailable maps to NoConnection, and any other status maps to ServerError(0). The refresh
    // and pagination models below use the same rule.
    val initialErrorModel = error?.let {
        resolveNetworkErrorUiModel(
            error = if (networkStatus is NetworkStatus.Unavailable) {
                NetworkRequestError.NoConnection
            } else {
                NetworkRequestError.ServerError(0)
            }
        )
    }
    val refreshErrorModel = refreshError?.let {
        resolveNetworkErrorUiModel(
            error = if (networkStatus is NetworkStatus.Unavailable) {
                NetworkRequestError.NoConnection
            } else {
                NetworkRequestError.ServerError(0)
            }
        )
    }
    val paginationErrorModel = paginationError?.let {
        resolveNetworkErrorUiModel(
            error = if (networkStatus is NetworkStatus.Unavailable) {
                NetworkRequestError.NoConnection
            } else {
                NetworkRequestError.ServerError(0)
            }
        )
    }

    val adsEnabled = LocalAdsEnabled.current
    val adProviderKind = LocalAdProviderKind.current
    val nativeAdsViewModel: NativeAdsViewModel = viewModel(
        factory = NativeAdsViewModelFactory(app.nativeAdCache)
    )
    val adsMap by nativeAdsViewModel.ads.collectAsState()
    // Recomputed only when the provider kind or the ads flag changes. When ads are disabled, the
    // use case is not called and an empty id is passed on.
    val adUnitId = remember(adProviderKind, adsEnabled) {
        if (!adsEnabled) {
            ""
        } else {
            GetNativeAdUnitIdUseCase(app.adUnitIdsRepository).execute()
        }
    }
    // itemCount follows stations.size, so the ad slots and insertion indexes are recomputed as
    // each page adds stations.
    val adListState = rememberNativeAdListState(
        itemCount = stations.size,
        adUnitId = adUnitId,
        firstAdPosition = 24,
        adInterval = 3,
        keyPrefix = "catalog_new"
    )
    val insertionIndexes = adListState.insertionIndexes
    val adSlots = adListState.slots
    val showNativeAds = adListState.shouldShowAds

    val folders by favoritesViewModel.folders.collectAsState()
    val uiState by stationInfoViewModel.uiState.collectAsState()

    val listState = rememberLazyListState()
    val deferUncachedStationLogoLoading = rememberDeferUncachedStationLogoLoading(listState)
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Doubles as the sheet's visibility flag: StationInfoBottomSheet is composed only while this
    // is non-null.
    var header by remember { mutableStateOf<StationInfoSheetHeader?>(null) }
    var selectedStationId by remember { mutableStateOf<Int?>(null) }
    val addToFavoritesFolderDialogHostState = rememberAddToFavoritesFolderDialogHostState(
        favoriteStationsViewModel = favoritesViewModel,
        api = api
    )

    // Keyed on Unit, so favorites and folders load once each time the tab enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        favoritesViewModel.loadFavorites(api)
        favoritesViewModel.loadFolders()
    }

    // Runs whenever the selected id changes. A null id, set on dismiss, loads nothing. Clearing
    // the id on dismiss lets a later tap on the same station load its info again.
    LaunchedEffect(selectedStationId) {
        selectedStationId?.let { stationInfoViewModel.loadStationInfo(it) }
    }

    // Only a positive id is used. For example, id 7 gives "7", while id 0, a null id or no country
    // at all gives "auto".
    val countryIdStr = defaultCountry?.id?.takeIf { it > 0 }?.toString() ?: "auto"
    // Any key change cancels and restarts the effect. ipFingerprint is a key only, so a new
    // fingerprint forces a reload even though its value is not passed to loadInitial.
    LaunchedEffect(
        isActive,
        countryIdStr,
        lang,
        availabilityCountryContext.countryCode,
        availabilityCountryContext.ipFingerprint
    ) {
        // While inactive nothing loads. When isActive later becomes true, the key change restarts
        // the effect and the load runs.
        if (!isActive) return@LaunchedEffect
        // The scroll to the first item runs only after loadInitial returns, so a reload leaves the
        // list at the top.
        newStationsViewModel.loadInitial(countryIdStr, lang, availabilityCountryContext.countryCode, 30)
        listState.scrollToItem(0)
    }

    // Reconnect retries for the initial or refresh load are enabled only while no load is in
    // progress and one of those two errors is set.
    val shouldAutoRetryInitialOrRefreshError = !isLoading && (error != null || refreshError != null)
    // Rebuilt when country, language or availability context change, so a retry always uses
    // current values. The header's retry button uses the same lambda, so manual and automatic
    // retries behave alike.
    val retryLoadInitialWithReset = remember(newStationsViewModel, countryIdStr, lang, availabilityCountryContext) {
        {
            newStationsViewModel.loadInitial(
                countryContext = countryIdStr,
                languageTag = lang,
                availabilityCountryCode = availabilityCountryContext.countryCode,
                pageSize = 30,
                force = true
            )
        }
    }
    AutoRetryOnNetworkReconnectEffect(
        enabled = shouldAutoRetryInitialOrRefreshError,
        onRetry = retryLoadInitialWithReset
    )

    // Pagination failures get their own reconnect retry, which calls retryNextPage instead of
    // reloading from the start.
    val shouldAutoRetryPaginationError = !isLoading && paginationError != null
    AutoRetryOnNetworkReconnectEffect(
        enabled = shouldAutoRetryPaginationError,
        onRetry = remember(newStationsViewModel) { newStationsViewModel::retryNextPage }
    )

    // stations.size, isLoading and hasMore are read as plain values inside snapshotFlow, and only
    // snapshot state such as layoutInfo is tracked there. These keys restart the collector so the
    // check never uses stale values. distinctUntilChanged lets only changes through, so
    // loadNextPage runs once when the result turns true or when the effect restarts while it is
    // already true. canLoadNextPage requires at least one station, so paging cannot start before
    // the first page arrives.
    LaunchedEffect(listState, stations.size, isLoading, hasMore) {
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            shouldLoadNextPageForLazyLayout(
                lastVisibleItemIndex = lastVisibleItem?.index,
                totalItemsCount = layoutInfo.totalItemsCount,
                prefetchDistance = 3,
                hasMorePages = hasMore,
                isLoadingNextPage = isLoading,
                canLoadNextPage = stations.isNotEmpty()
            )
        }
            .distinctUntilChanged()
            .collect { shouldLoadNextPage ->
                if (shouldLoadNextPage) {
                    newStationsViewModel.loadNextPage()
                }
            }
    }

    // Preloads ads for visible slots plus one slot ahead, and hands over clear so cached ads can
    // be dropped. isActive stops prefetching while the tab is hidden.
    NativeAdsPrefetchEffect(
        listState = listState,
        slots = adSlots,
        nativeAdUnitId = adUnitId,
        shouldShowAds = showNativeAds,
        onPreloadVisible = remember(nativeAdsViewModel) { nativeAdsViewModel::preloadSlots },
        onClear = remember(nativeAdsViewModel) { nativeAdsViewModel::clear },
        prefetchAhead = 1,
        isActive = isActive
    )

    // The Box lets the scroll-to-top button float over the bottom end of the list.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        StationsWithNativeAdsList(
            stations = stations,
            adSlots = adSlots,
            adInsertionIndexes = insertionIndexes,
            listState = listState,
            stationContent = { station, _ ->
            val logoUrl = resolveNewStationLogoUrl(station)
            val stationUi = StationUi(
                id = station.id,
                name = station.name,
                logoUrl = logoUrl,
                description = station.genres.stationGenreSummary(Genre::name),
                streamUrl = station.stream_url_1
            )
            StationCard(
                station = stationUi,
                isFavorite = favoriteIds.contains(station.id),
                onClick = remember(station, logoUrl, newStationsViewModel, radioPlayerViewModel, historyViewModel) {
                    {
                        // History is written before the player state is built, so the station is
                        // recorded even when the factory returns null. In that case the state?.let
                        // below skips playback.
                        historyViewModel.addStationToHistory(station.id)
                        val state = StationPlayerStateFactory.create(
                            id = station.id,
                            name = station.name,
                            logoUrl = logoUrl,
                            streamUrl1 = station.stream_url_1,
                            streamUrl2 = station.stream_url_2,
                            streamUrl3 = station.stream_url_3,
                            streamBitrate1 = station.stream_bitrate_1,
                            streamBitrate2 = station.stream_bitrate_2,
                            streamBitrate3 = station.stream_bitrate_3
                        )
                        // The list's playback context is captured at tap time and passed along
                        // with the station state.
                        state?.let { radioPlayerViewModel.playStationFromContext(it, newStationsViewModel.capturePlaybackContext()) }
                    }
                },
                onAddToFavorite = remember(favoritesViewModel, api, station) {
                    {
                        // The whole station DTO is passed along with its id.
                        favoritesViewModel.addToFavorites(
                            stationId = station.id,
                            api = api,
                            station = station
                        )
                    }
                },
                onRemoveFromFavorite = remember(favoritesViewModel, api, station.id) {
                    { favoritesViewModel.removeFromFavoritesEverywhere(station.id, api) }
                },
                onAddToFolder = remember(addToFavoritesFolderDialogHostState, station.id) {
                    { addToFavoritesFolderDialogHostState.open(station.id) }
                },
                onAddStationAlarm = remember(navController, station.id) {
                    { navController.navigate("alarm_edit/new?primaryStationId=${station.id}") }
                },
                onAbout = remember(stationInfoViewModel, station, logoUrl) {
                    {
                        // Resetting first clears any info from a previous station before the sheet
                        // opens. Setting selectedStationId afterwards triggers the effect that
                        // loads the new station's details.
                        stationInfoViewModel.reset()
                        header = StationInfoSheetHeader(
                            stationName = station.name,
                            stationLogoUrl = logoUrl
                        )
                        selectedStationId = station.id
                    }
                },
                canAddToFolder = true,
                canAddStationAlarm = true
            )
        },
        nativeAdContent = { adIndex ->
            NativeAdCard(payload = adsMap[adIndex])
        },
            headerContent = {
                NewStationsListHeader(
                    isLoading = isLoading,
                    stationsCountGreater = stations.isNotEmpty(),
                    isInitialized = isInitialized,
                    initialError = initialErrorModel,
                    refreshError = refreshErrorModel,
                    onRetry = retryLoadInitialWithReset,
                    onOpenSettings = openNetworkSettings
                )
            },
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = 0.dp, bottom = 8.dp),
            listTag = "new_stations_root",
            showFooter = stations.isNotEmpty() && (isLoading || paginationErrorModel != null),
            footerContent = {
                NewStationsListFooter(
                    paginationError = paginationErrorModel,
                    onRetry = newStationsViewModel::retryNextPage
                )
            }
        )
        // Aligned to the bottom end of the Box, above the list.
        ScrollToTopFab(
            listState = listState,
            modifier = Modifier.align(Alignment.BottomEnd),
            baseBottomPadding = 16.dp
        )
    }

    // Composed on every pass. Whether the dialog shows depends on the host state that
    // onAddToFolder opens.
    AddToFavoritesFolderDialogHost(
        state = addToFavoritesFolderDialogHostState,
        folders = folders
    )

    // On dismiss, the sheet clears both the selected id and the header, which removes the sheet,
    // and resets the info view model so stale details do not reappear.
    header?.let { h ->
        StationInfoBottomSheet(
            header = h,
            uiState = uiState,
            sheetState = sheetState,
            onDismiss = {
                selectedStationId = null
                header = null
                stationInfoViewModel.reset()
            }
        )
    }
}

/** Absolute logo URLs are used as is; relative paths are resolved under the media host. */
internal fun resolveNewStationLogoUrl(dto: StationDto): String {
    val raw = dto.logo_file_name_url
    // The prefix check lets both http and https values pass unchanged. A relative value such as
    // "logos/a.png" falls through to resolveMediaUrl.
    if (raw.startsWith("http")) return raw
    return NetworkModule.resolveMediaUrl(raw)
}
