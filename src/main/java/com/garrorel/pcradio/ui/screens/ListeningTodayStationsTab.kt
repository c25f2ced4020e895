/*
 * Shows the stations currently being listened to for a country and language, with paging, native
 * ads between stations, favourites, history, playback on tap and a station info bottom sheet. The
 * caller's country is used when its id is positive. Otherwise an IP-based lookup runs first,
 * loading waits until it finishes, and a failed lookup falls back to no country. The
 * listening-today view model is keyed by requested country and language, so each pair keeps its
 * own list. The forced first load runs only while the tab is active, and scrolling drives
 * next-page loads and ad prefetching through the same list state.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController

import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.ads.GetNativeAdUnitIdUseCase
import com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerStateFactory
import com.garrorel.pcradio.ui.ads.LocalAdProviderKind
import com.garrorel.pcradio.ui.ads.LocalAdsEnabled
import com.garrorel.pcradio.ui.ads.NativeAdCard
import com.garrorel.pcradio.ui.ads.NativeAdsPrefetchEffect
import com.garrorel.pcradio.ui.ads.StationsWithNativeAdsList
import com.garrorel.pcradio.ui.ads.rememberNativeAdListState
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHost
import com.garrorel.pcradio.ui.components.rememberAddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.appTvFocusOutline
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.ScrollToTopFab
import com.garrorel.pcradio.ui.components.StationShimmerCard
import com.garrorel.pcradio.ui.components.rememberVisibleStationShimmerCount
import com.garrorel.pcradio.ui.components.StationCard
import com.garrorel.pcradio.ui.components.rememberDeferUncachedStationLogoLoading
import com.garrorel.pcradio.ui.components.StationInfoBottomSheet
import com.garrorel.pcradio.ui.components.StationInfoSheetHeader
import com.garrorel.pcradio.ui.components.StationUi
import com.garrorel.pcradio.ui.model.stationGenreSummary
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModelFactory
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModelFactory
import com.garrorel.pcradio.viewmodel.ListeningTodayStationsViewModel
import com.garrorel.pcradio.viewmodel.ListeningTodayStationsViewModelFactory
import com.garrorel.pcradio.viewmodel.NativeAdsViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModelFactory
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModelFactory

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * isActive gates the forced first-page load and is passed to the ad prefetch effect. An inactive
 * tab keeps its state but doesn't start that load.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ListeningTodayStationsTab(
    navController: NavController,
    radioPlayerViewModel: RadioPlayerViewModel,
    country: DefaultCountry?,
    isActive: Boolean = true,
) {
    val context = LocalContext.current
    val currentStation by radioPlayerViewModel.currentStation.collectAsState()
    // The cast assumes the application object is PCRadioApp and throws otherwise. The repository,
    // database and ad caches all come from it.
    val app = context.applicationContext as PCRadioApp
    val repository = app.stationRepository
    val api = remember { app.api }
    val lang = LocaleUtils.preferredLang(context)
    // Example: country id 12 and language "en" give "listening_today_12_en", and no country gives
    // "listening_today_0_en". The key uses the requested country, not the IP-detected one.
    val viewModelKey = remember(country?.id, lang) {
        "listening_today_${country?.id ?: 0}_$lang"
    }
    val listeningTodayViewModel: ListeningTodayStationsViewModel = viewModel(
        key = viewModelKey,
        factory = remember(repository) { ListeningTodayStationsViewModelFactory(repository) },
    )
    val stationInfoViewModel: StationInfoViewModel = viewModel(
        factory = remember(repository) { StationInfoViewModelFactory(repository) },
    )
    val historyViewModel: HistoryViewModel = viewModel(
        factory = remember(app, repository) {
            HistoryViewModelFactory(
                historyRepository = HistoryRepository(app.database.historyDao()),
                stationRepository = repository,
            )
        },
    )
    val recordInAppReviewFavoriteActionUseCase = remember(app) {
        RecordInAppReviewFavoriteActionUseCase(app.inAppReviewPromptRepository)
    }
    // The factory is rebuilt on each composition, but viewModel only uses it when no instance
    // exists yet in the store.
    val favoriteStationsViewModel: FavoriteStationsViewModel = viewModel(
        factory = FavoriteStationsViewModelFactory(
            context = app,
            appDatabase = app.database,
            recordInAppReviewFavoriteActionUseCase = recordInAppReviewFavoriteActionUseCase,
        ),
    )
    val favoriteIds by favoriteStationsViewModel.favoriteIds.collectAsState()
    val stations by listeningTodayViewModel.stations.collectAsState()
    val isLoading by listeningTodayViewModel.isLoading.collectAsState()
    val hasMore by listeningTodayViewModel.hasMore.collectAsState()
    val error by listeningTodayViewModel.error.collectAsState()
    val adsEnabled = LocalAdsEnabled.current
    val adProviderKind = LocalAdProviderKind.current
    val nativeAdsViewModel: NativeAdsViewModel = viewModel(
        factory = NativeAdsViewModelFactory(app.nativeAdCache),
    )
    val nativeAdsByPosition by nativeAdsViewModel.ads.collectAsState()
    // The ad unit id is looked up only when ads are enabled, and again only when the enabled flag
    // or the provider changes.
    val nativeAdUnitId = remember(adsEnabled, adProviderKind) {
        if (adsEnabled) GetNativeAdUnitIdUseCase(app.adUnitIdsRepository).execute() else ""
    }
    // Ad slots are computed from the station count; the insertion indexes and slots feed both the
    // list and the prefetch effect.
    val nativeAdsState = rememberNativeAdListState(
        itemCount = stations.size,
        adUnitId = nativeAdUnitId,
        firstAdPosition = 24,
        adInterval = 3,
        keyPrefix = "catalog_listening_today",
    )
    val insertIndexes = nativeAdsState.insertionIndexes
    val slots = nativeAdsState.slots
    val showAds = nativeAdsState.shouldShowAds
    val folders by favoriteStationsViewModel.folders.collectAsState()

    val infoState by stationInfoViewModel.uiState.collectAsState()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The sheet is shown whenever header is set, while selectedStationId separately triggers the
    // info load. Dismissing clears both, so reopening the same station loads its info again.
    var header by remember { mutableStateOf<StationInfoSheetHeader?>(null) }
    var selectedStationId by remember { mutableStateOf<Int?>(null) }
    val addToFavoritesDialogState = rememberAddToFavoritesFolderDialogHostState(
        favoriteStationsViewModel = favoriteStationsViewModel,
        api = api,
    )

    // Plain remember, so the scroll position resets when the composable leaves and re-enters
    // composition.
    val listState = remember { LazyListState() }
    val deferUncachedStationLogoLoading = rememberDeferUncachedStationLogoLoading(
        listState = listState,
    )
    // Only a positive id counts as a chosen country; null, zero or negative ids fall back to
    // detection.
    val countryQueryId = country?.id?.takeIf { it > 0 }
    // Both fallback values are recreated when the language changes, and the effect below also
    // resets them on each run.
    var fallbackCountryContext by remember(lang) {
        mutableStateOf<ListeningTodayCountryContext?>(null)
    }
    var isFallbackResolved by remember(lang) { mutableStateOf(false) }

    // Without a manually chosen country, fall back to the country detected by IP.
    LaunchedEffect(countryQueryId, lang) {
        // Reset first so a detection from an earlier country or language can't be used. With a
        // chosen country the context is settled at once and no lookup is made.
        fallbackCountryContext = null
        isFallbackResolved = countryQueryId != null

        if (countryQueryId != null) {
            return@LaunchedEffect
        }

        // A failed lookup or a non-positive detected id gives no fallback. Either way the state is
        // marked resolved, so the catalogue still loads, without a country id.
        fallbackCountryContext = runCatching {
            repository.getCountryByIp(ip = null, locale = lang)
        }.getOrNull()?.id
            ?.takeIf { it > 0 }
            ?.let { detectedCountryId ->
                ListeningTodayCountryContext(detectedCountryId)
            }
        isFallbackResolved = true
    }

    // Uses the chosen country first, then the detected one, else null. The result is both the load
    // parameter and the country id stored in player state.
    val resolvedCountryId = resolveListeningTodayCountryContextId(country, fallbackCountryContext?.id)
    // False only while no country is chosen and detection hasn't finished, which holds back the
    // first load.
    val canLoadCatalog = canLoadListeningTodayCountryContext(country, isFallbackResolved)

    // Favourites and folders load once per entry into composition; favoriteIds then marks the
    // station cards.
    LaunchedEffect(Unit) {
        favoriteStationsViewModel.loadFavorites(api)
        favoriteStationsViewModel.loadFolders()
    }

    LaunchedEffect(selectedStationId) {
        selectedStationId?.let { stationId ->
            stationInfoViewModel.loadStationInfo(stationId)
        }
    }

    // Any change of activity, readiness, country or language forces a fresh first page of 30 and
    // then jumps the list to the top. Becoming active again also reloads.
    LaunchedEffect(isActive, canLoadCatalog, resolvedCountryId, lang) {
        if (!isActive || !canLoadCatalog) {
            return@LaunchedEffect
        }

        listeningTodayViewModel.loadInitial(
            countryId = resolvedCountryId,
            language = lang,
            pageSize = 30,
            force = true,
        )
        listState.scrollToItem(0)
    }

    // Next pages load as the list nears its end, but only with stations present, more pages
    // reported and no load running. distinctUntilChanged turns the decision into one call per
    // change to true, plus one after each restart if it is already true.
    LaunchedEffect(listState, stations.size, isLoading, hasMore) {
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            shouldLoadNextPageForLazyLayout(
                lastVisibleItemIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index,
                totalItemsCount = layoutInfo.totalItemsCount,
                prefetchDistance = 3,
                hasMorePages = hasMore,
                isLoadingNextPage = isLoading,
                canLoadNextPage = stations.isNotEmpty(),
            )
        }
            .distinctUntilChanged()
            .collect { shouldLoadNextPage ->
                if (shouldLoadNextPage) {
                    listeningTodayViewModel.loadNextPage()
                }
            }
    }

    // Native ad preloading is given the list state, slots and unit id, with the ads view model's
    // preloadSlots and clear as callbacks, a look-ahead of 1 and the tab's active flag.
    NativeAdsPrefetchEffect(
        listState = listState,
        slots = slots,
        nativeAdUnitId = nativeAdUnitId,
        shouldShowAds = showAds,
        onPreloadVisible = nativeAdsViewModel::preloadSlots,
        onClear = nativeAdsViewModel::clear,
        prefetchAhead = 1,
        isActive = isActive,
    )
    // The footer shimmer card appears only while a further page loads below existing stations.
    val showFooter = isLoading && stations.isNotEmpty()

    Box(modifier = Modifier.fillMaxSize()) {
        // Each station becomes a card, and its logo URL is resolved once and shared by the card,
        // the player state and the info header. Tapping records history and builds player state
        // with all three streams and the resolved country. About resets the info view model, sets
        // the sheet header and selects the station, which starts the info load.
        StationsWithNativeAdsList(
            stations = stations,
            adInsertionIndexes = insertIndexes,
            adSlots = slots,
            listState = listState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = 8.dp),
            showFooter = showFooter,
            stationContent = { stationDto, _ ->
                val logoUrl = resolveStationLogoUrl(stationDto)
                val stationUi = StationUi(
                    id = stationDto.id,
                    name = stationDto.name,
                    logoUrl = logoUrl,
                    description = stationDto.genres.stationGenreSummary { genre -> genre.name },
                    streamUrl = stationDto.stream_url_1,
                )
                val isFavorite = favoriteIds.contains(stationDto.id)
                val isPlaying = currentStation?.id == stationDto.id

                StationCard(
                    station = stationUi,
                    onClick = {
                        historyViewModel.addStationToHistory(stationDto.id)
                        val playerState = StationPlayerStateFactory.create(
                            id = stationDto.id,
                            name = stationDto.name,
                            logoUrl = logoUrl,
                            streamUrl1 = stationDto.stream_url_1,
                            streamUrl2 = stationDto.stream_url_2,
                            streamUrl3 = stationDto.stream_url_3,
                            streamBitrate1 = stationDto.stream_bitrate_1,
                            streamBitrate2 = stationDto.stream_bitrate_2,
                            streamBitrate3 = stationDto.stream_bitrate_3,
                            countryId = resolvedCountryId,
                        )
                        if (playerState != null) {
                            // Playback starts only when the factory returned a state, and receives
                            // the playback context captured from the listening-today view model at
                            // tap time.
                            radioPlayerViewModel.playStationFromContext(
                                station = playerState,
                                playbackContext = listeningTodayViewModel.capturePlaybackContext(),
                            )
                        }
                    },
                    onAddToFavorite = {
                        favoriteStationsViewModel.addToFavorites(stationDto.id, api = api, station = stationDto)
                    },
                    isFavorite = isFavorite,
                    onRemoveFromFavorite = {
                        favoriteStationsViewModel.removeFromFavoritesEverywhere(stationDto.id, api)
                    },
                    onAddToFolder = {
                        addToFavoritesDialogState.open(stationDto.id)
                    },
                    canAddToFolder = true,
                    onAddStationAlarm = {
                        navController.navigate("alarm_edit/new?primaryStationId=${stationDto.id}")
                    },
                    canAddStationAlarm = true,
                    onAbout = {
                        stationInfoViewModel.reset()
                        header = StationInfoSheetHeader(
                            stationName = stationDto.name,
                            stationLogoUrl = logoUrl,
                        )
                        selectedStationId = stationDto.id
                    },
                )
            },
            nativeAdContent = { index ->
                NativeAdCard(payload = nativeAdsByPosition[index])
            },
            headerContent = {
                when {
                    // Header content stands in for an empty list: shimmer cards during the first
                    // load, or an error with retry when the first load failed. Once stations are
                    // present it shows nothing.
                    isLoading && stations.isEmpty() -> {
                        val shimmerCardHeight = 96.dp
                        val shimmerCardCount = rememberVisibleStationShimmerCount(
                            verticalPadding = shimmerCardHeight,
                            maxCount = 12,
                        )
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            repeat(shimmerCardCount) {
                                StationShimmerCard(Modifier.fillMaxWidth())
                            }
                        }
                    }

                    error != null && stations.isEmpty() -> {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 12.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Text(
                                text = stringResource(R.string.error_with_message, error.orEmpty()),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            // Retry repeats the forced first-page load with the same country,
                            // language and page size as the load effect.
                            OutlinedButton(
                                onClick = {
                                    listeningTodayViewModel.loadInitial(
                                        countryId = resolvedCountryId,
                                        language = lang,
                                        pageSize = 30,
                                        force = true,
                                    )
                                },
                                modifier = Modifier
                                    .appTvFocusOutline(shape = AppInteractionTokens.pillShape)
                                    .padding(top = 8.dp),
                            ) {
                                Text(stringResource(R.string.btn_retry))
                            }
                        }
                    }
                }
            },
            footerContent = {
                StationShimmerCard(Modifier.fillMaxWidth())
            },
        )

        ScrollToTopFab(
            listState = listState,
            modifier = Modifier
                .align(Alignment.BottomEnd),
            baseBottomPadding = 16.dp,
        )
    }

    AddToFavoritesFolderDialogHost(
        state = addToFavoritesDialogState,
        folders = folders,
    )

    // Rendered only while a header is set. Dismissing clears the selection and the header and
    // resets the info view model.
    header?.let { currentHeader ->
        StationInfoBottomSheet(
            header = currentHeader,
            uiState = infoState,
            sheetState = sheetState,
            onDismiss = {
                selectedStationId = null
                header = null
                stationInfoViewModel.reset()
            },
        )
    }
}

/**
 * Wraps the IP-detected country id.
 */
private data class ListeningTodayCountryContext(val id: Int)

/**
 * Example: a requested id of 7 gives true at once, while a requested null or 0 returns the
 * resolved flag.
 */
internal fun canLoadListeningTodayCountryContext(
    requestedCountry: DefaultCountry?,
    isFallbackCountryContextResolved: Boolean,
): Boolean = requestedCountry?.id?.takeIf { it > 0 } != null || isFallbackCountryContextResolved

/**
 * Example: requested 0 with detected 3 gives 3, requested null with detected -1 gives null, and a
 * requested 5 always wins.
 */
internal fun resolveListeningTodayCountryContextId(
    requestedCountry: DefaultCountry?,
    detectedCountryId: Int?,
): Int? = requestedCountry?.id?.takeIf { it > 0 } ?: detectedCountryId?.takeIf { it > 0 }

/**
 * Values starting with "http", which also covers https, are used as they are; anything else is
 * passed to NetworkModule.resolveMediaUrl.
 */
internal fun resolveStationLogoUrl(station: StationDto): String {
    return if (station.logo_file_name_url.startsWith("http")) {
        station.logo_file_name_url
    } else {
        NetworkModule.resolveMediaUrl(station.logo_file_name_url)
    }
}

/**
 * A centred 24 dp progress indicator inside a full-width box with 16 dp padding on every side.
 */
private val circularProgressLambda:@Composable() (()->Unit) = {
            androidx.compose.foundation.layout.Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            }
        }

/**
 * Retry label for a button row, using the home error string.
 */
private val retryTextLambda:@Composable() (RowScope.()->Unit) = {
                        Text(stringResource(R.string.home_error_retry))
                    }
