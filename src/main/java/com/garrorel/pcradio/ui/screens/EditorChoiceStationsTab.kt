/*
 * Renders the editor's choice station catalogue as a paged list with native ad cards mixed in. It
 * first resolves a country id from the default country setting, a saved preference or an IP
 * lookup. That id and the preferred language drive the first page load, and scrolling near the end
 * asks for more pages. Each station card wires playback, history, favorites, folder, alarm and
 * info actions into shared view models and a player view model. A folder dialog and a station info
 * bottom sheet sit outside the list and are driven by local state.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.preference.PreferenceManager
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.ads.GetNativeAdUnitIdUseCase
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
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.ScrollToTopFab
import com.garrorel.pcradio.ui.components.StationCard
import com.garrorel.pcradio.ui.components.StationInfoBottomSheet
import com.garrorel.pcradio.ui.components.StationInfoSheetHeader
import com.garrorel.pcradio.ui.components.StationShimmerCard
import com.garrorel.pcradio.ui.components.StationUi
import com.garrorel.pcradio.ui.components.appTvFocusOutline
import com.garrorel.pcradio.ui.components.rememberAddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.rememberDeferUncachedStationLogoLoading
import com.garrorel.pcradio.ui.components.rememberVisibleStationShimmerCount
import com.garrorel.pcradio.ui.model.stationGenreSummary
import com.garrorel.pcradio.viewmodel.EditorChoiceStationsViewModel
import com.garrorel.pcradio.viewmodel.EditorChoiceStationsViewModelFactory
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModelFactory
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModelFactory
import com.garrorel.pcradio.viewmodel.NativeAdsViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModelFactory
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModelFactory
import kotlinx.coroutines.flow.distinctUntilChanged

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditorChoiceStationsTab(
    navController: NavController,
    radioPlayerViewModel: RadioPlayerViewModel,
    isActive: Boolean = true,
) {
    val context = LocalContext.current
    val currentStation by radioPlayerViewModel.currentStation.collectAsState()
    // Repositories, the API, the database and the ad cache all come from the application object,
    // so this screen only works when the application class is PCRadioApp.
    val app = context.applicationContext as PCRadioApp
    val stationRepository = app.stationRepository
    // Remembered without keys, so the API reference is captured once for as long as this
    // composable stays in the composition.
    val radioBrowserApi = remember { app.api }
    val currentLang = LocaleUtils.preferredLang(context)
    val observeDefaultCountry = remember(app) {
        ObserveDefaultCountryUseCase(app.settingsRepository)
    }
    // Starts as null until the settings flow emits, so the first country resolution can run before
    // any default country is known and fall through to the other sources.
    val defaultCountry by observeDefaultCountry().collectAsState(initial = null)
    // The factory is only used when the view model store has no instance yet. Later compositions
    // get the existing view model, whatever the remembered factory is.
    val viewModel: EditorChoiceStationsViewModel = viewModel(
        factory = remember(stationRepository) { EditorChoiceStationsViewModelFactory(stationRepository) },
    )
    val stationInfoViewModel: StationInfoViewModel = viewModel(
        factory = remember(stationRepository) { StationInfoViewModelFactory(stationRepository) },
    )
    val historyViewModel: HistoryViewModel = viewModel(
        factory = remember(app, stationRepository) {
            HistoryViewModelFactory(
                HistoryRepository(app.database.historyDao()),
                stationRepository,
            )
        },
    )
    val recordInAppReviewFavoriteAction = remember(app) {
        RecordInAppReviewFavoriteActionUseCase(app.inAppReviewPromptRepository)
    }
    // A new factory object is built on every recomposition, but only the first one is used to
    // create the view model.
    val favoriteViewModel: FavoriteStationsViewModel = viewModel(
        factory = FavoriteStationsViewModelFactory(
            context = app,
            appDatabase = app.database,
            recordInAppReviewFavoriteActionUseCase = recordInAppReviewFavoriteAction,
        ),
    )
    // Each collectAsState below recomposes the tab when its flow emits. The loading effects
    // further down are keyed on several of these values.
    val favoriteIds by favoriteViewModel.favoriteIds.collectAsState()
    val stations by viewModel.stations.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val hasMore by viewModel.hasMore.collectAsState()
    val error by viewModel.error.collectAsState()
    val adsEnabled = LocalAdsEnabled.current
    val adProviderKind = LocalAdProviderKind.current
    val nativeAdsViewModel: NativeAdsViewModel = viewModel(
        factory = NativeAdsViewModelFactory(app.nativeAdCache),
    )
    val nativeAdsState by nativeAdsViewModel.ads.collectAsState()
    // Used as the key prefix for ad slots, which keeps this list's slot keys apart from other
    // placements.
    val editorChoiceAdPlacement = "catalog_editor_choice"
    // An empty unit id stands for "ads disabled". The id is fetched again only when the ads flag
    // or the provider kind changes.
    val adUnitId = remember(adsEnabled, adProviderKind) {
        if (adsEnabled) {
            GetNativeAdUnitIdUseCase(app.adUnitIdsRepository).execute()
        } else {
            ""
        }
    }
    // The ad layout is computed from the current station count, so new slots and insertion indexes
    // appear as pages are appended.
    val nativeAdListState = rememberNativeAdListState(
        itemCount = stations.size,
        adUnitId = adUnitId,
        adInterval = 3,
        firstAdPosition = 24,
        keyPrefix = editorChoiceAdPlacement,
    )
    val folders by favoriteViewModel.folders.collectAsState()
    val stationInfoUi by stationInfoViewModel.uiState.collectAsState()
    val infoSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // A non-null header makes the info sheet appear. The station id is tracked separately so that
    // changing it starts the info load.
    var infoSheetHeader by remember { mutableStateOf<StationInfoSheetHeader?>(null) }
    var infoStationId by remember { mutableStateOf<Int?>(null) }
    val addToFavoritesHostState = rememberAddToFavoritesFolderDialogHostState(
        favoriteStationsViewModel = favoriteViewModel,
        api = radioBrowserApi,
    )

    // This one list state is shared by paging, logo deferral, ad prefetch and the scroll-to-top
    // button, so all of them see the same scroll position.
    val listState = remember { LazyListState() }
    val pendingLogoVisible = rememberDeferUncachedStationLogoLoading(listState)
    // A new null holder is created whenever the language or the default country's id or name
    // changes. The effect below, keyed the same way, then fills it in.
    val resolvedUserCountryContext =
        remember(currentLang, defaultCountry?.id, defaultCountry?.name) {
            mutableStateOf<EditorChoiceCountryContext?>(null)
        }

    // Any exception from the lookup is swallowed and becomes null. A missing DTO, a null id or an
    // id of zero or less also yields null, so the caller never sees a non-positive id.
    suspend fun resolveCountryFromIp(): EditorChoiceCountryContext? {
        return runCatching {
            val countryDto = stationRepository.getCountryByIp(ip = null, locale = currentLang)
            val countryId = countryDto?.id
                ?.takeIf { it > 0 }
                ?: return@runCatching null
            EditorChoiceCountryContext(countryId)
        }.getOrNull()
    }

    // Country order: default country setting, then saved preference, then IP lookup.
    suspend fun resolveSavedOrIpCountryContext(): EditorChoiceCountryContext? {
        // An id of 0 or less counts as unset. For example, a default country with id 0 skips this
        // step and moves on to the saved preference.
        val defaultCountryId = defaultCountry?.id
            ?.takeIf { it > 0 }
        if (defaultCountryId != null) {
            return EditorChoiceCountryContext(defaultCountryId)
        }

        // The key holds an int. The default of 0 when the key is absent is treated like any other
        // non-positive value and falls through to the IP lookup.
        val savedPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val cachedCountryId = savedPrefs.getInt("user_country_id", 0)
            .takeIf { it > 0 }
        if (cachedCountryId != null) {
            return EditorChoiceCountryContext(cachedCountryId)
        }

        return resolveCountryFromIp()
    }

    // Clearing the holder first makes userCountryId read null while resolution is in progress. The
    // resolved value then replaces it, which restarts the load effect keyed on that id.
    LaunchedEffect(defaultCountry?.id, defaultCountry?.name, currentLang) {
        resolvedUserCountryContext.value = null
        resolvedUserCountryContext.value = resolveSavedOrIpCountryContext()
    }

    val userCountryId = resolvedUserCountryContext.value?.id

    // Favorites and folders are loaded once each time the tab enters the composition, so card
    // favorite flags and the folder dialog have data.
    LaunchedEffect(Unit) {
        favoriteViewModel.loadFavorites(radioBrowserApi)
        favoriteViewModel.loadFolders()
    }

    // This runs on every change of the info id. A null id, set when the sheet is dismissed, loads
    // nothing.
    LaunchedEffect(infoStationId) {
        infoStationId?.let { stationInfoViewModel.loadStationInfo(it) }
    }

    // Loading is skipped while the tab is inactive. When the tab becomes active or the country or
    // language changes, the first 30-item page is requested again and the list jumps back to the
    // top.
    LaunchedEffect(isActive, userCountryId, currentLang) {
        if (!isActive) return@LaunchedEffect
        viewModel.loadInitial(
            countryId = userCountryId,
            language = currentLang,
            pageSize = 30,
        )
        listState.scrollToItem(0)
    }

    // The flow is rebuilt whenever the station count, loading flag or more-pages flag changes.
    // Within one flow, distinctUntilChanged means only a switch of the load decision to true calls
    // loadNextPage, not every scroll frame.
    LaunchedEffect(listState, stations.size, isLoading, hasMore) {
        snapshotFlow {
            val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
            // An empty station list forbids paging here, so the first page always comes from
            // loadInitial above, never from scrolling.
            shouldLoadNextPageForLazyLayout(
                lastVisibleItemIndex = lastVisibleIndex,
                totalItemsCount = listState.layoutInfo.totalItemsCount,
                prefetchDistance = 3,
                hasMorePages = hasMore,
                isLoadingNextPage = isLoading,
                canLoadNextPage = stations.isNotEmpty(),
            )
        }
            .distinctUntilChanged()
            .collect { shouldLoadMore ->
                if (shouldLoadMore) {
                    viewModel.loadNextPage()
                }
            }
    }
    // Ads are preloaded one slot ahead of the visible area. The clear callback is passed along
    // with the tab's active flag, which drops loaded ads when they no longer apply.
    NativeAdsPrefetchEffect(
        listState = listState,
        slots = nativeAdListState.slots,
        nativeAdUnitId = adUnitId,
        shouldShowAds = nativeAdListState.shouldShowAds,
        onPreloadVisible = nativeAdsViewModel::preloadSlots,
        onClear = nativeAdsViewModel::clear,
        prefetchAhead = 1,
        isActive = isActive,
    )

    // The Box stacks the scroll-to-top button over the list at the bottom end.
    Box(modifier = Modifier.fillMaxSize()) {
        StationsWithNativeAdsList(
            stations = stations,
            adInsertionIndexes = nativeAdListState.insertionIndexes,
            adSlots = nativeAdListState.slots,
            listState = listState,
            stationContent = { station, _ ->
                val logoUrl = resolveEditorChoiceStationLogoUrl(station)
                val ui = StationUi(
                    id = station.id,
                    name = station.name,
                    logoUrl = logoUrl,
                    description = station.genres.stationGenreSummary { it.name },
                    streamUrl = station.stream_url_1,
                )
                val isFav = ui.id in favoriteIds
                val isPlayingRow = currentStation?.id == station.id

                StationCard(
                    station = ui,
                    onClick = {
                        historyViewModel.addStationToHistory(ui.id)
                        val playerState = StationPlayerStateFactory.create(
                            id = station.id,
                            name = station.name,
                            logoUrl = logoUrl,
                            streamUrl1 = station.stream_url_1,
                            streamUrl2 = station.stream_url_2,
                            streamUrl3 = station.stream_url_3,
                            streamBitrate1 = station.stream_bitrate_1,
                            streamBitrate2 = station.stream_bitrate_2,
                            streamBitrate3 = station.stream_bitrate_3,
                            countryId = userCountryId,
                        )
                        playerState?.let {
                            // History is recorded on every tap, but playback only starts when the
                            // factory returns a player state. The playback context is captured
                            // from the editor's choice view model at tap time, and the resolved
                            // user country id is passed along with the stream urls.
                            radioPlayerViewModel.playStationFromContext(
                                station = it,
                                playbackContext = viewModel.capturePlaybackContext(),
                            )
                        }
                    },
                    onAddToFavorite = {
                        favoriteViewModel.addToFavorites(
                            stationId = ui.id,
                            api = radioBrowserApi,
                            station = station,
                        )
                    },
                    isFavorite = isFav,
                    onRemoveFromFavorite = {
                        favoriteViewModel.removeFromFavoritesEverywhere(
                            stationId = ui.id,
                            api = radioBrowserApi,
                        )
                    },
                    onAddToFolder = {
                        addToFavoritesHostState.open(station.id)
                    },
                    onAddStationAlarm = {
                        navController.navigate("alarm_edit/new?primaryStationId=${station.id}")
                    },
                    onAbout = {
                        stationInfoViewModel.reset()
                        infoSheetHeader = StationInfoSheetHeader(
                            stationName = station.name,
                            stationLogoUrl = logoUrl,
                        )
                        infoStationId = station.id
                    },
                    canAddToFolder = true,
                    canAddStationAlarm = true,
                )
            },
            nativeAdContent = { slot -> NativeAdCard(payload = nativeAdsState[slot]) },
            headerContent = {
                if (isLoading && stations.isEmpty()) {
                    // Placeholder cards are shown only during a first load with nothing listed
                    // yet. Their count comes from the helper given a 96 dp height and 12 as
                    // arguments.
                    val shimmerCount = rememberVisibleStationShimmerCount(96.dp, 12)
                    Column(
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top,
                    ) {
                        repeat(shimmerCount) {
                            StationShimmerCard(modifier = Modifier.fillMaxWidth())
                        }
                    }
                } else if (error != null && stations.isEmpty()) {
                    // The error block appears only when no stations are listed. An error after
                    // some pages have loaded leaves the existing list on screen with no message.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top,
                    ) {
                        // orEmpty is needed because a delegated state property cannot be
                        // smart-cast, even inside the null check.
                        Text(
                            text = stringResource(
                                R.string.error_with_message,
                                error.orEmpty(),
                            ),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // Retry repeats the initial request with the same country, language and
                        // page size as the load effect, adding force = true.
                        OutlinedButton(
                            onClick = {
                                viewModel.loadInitial(
                                    countryId = userCountryId,
                                    language = currentLang,
                                    pageSize = 30,
                                    force = true,
                                )
                            },
                            modifier = Modifier
                                .appTvFocusOutline(AppInteractionTokens.pillShape)
                                .padding(top = 8.dp),
                        ) {
                            Text(text = stringResource(R.string.retry))
                        }
                    }
                }
            },
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = 8.dp),
            showFooter = isLoading && stations.isNotEmpty(),
            footerContent = {
                CircularProgressIndicator(modifier = Modifier.padding(16.dp))
            },
        )

        // The button scrolls the shared list state, so it works on the same list that the paging
        // and ad effects observe.
        ScrollToTopFab(
            listState = listState,
            modifier = Modifier.align(Alignment.BottomEnd),
            endPadding = 16.dp,
        )
    }

    // The dialog stays hidden until a station card calls open on the host state with a station id.
    AddToFavoritesFolderDialogHost(
        state = addToFavoritesHostState,
        folders = folders,
    )

    // The double bang is needed because a delegated var cannot be smart-cast. Dismissing clears
    // both the id and the header and resets the info view model, so the next About tap starts
    // clean.
    if (infoSheetHeader != null) {
        StationInfoBottomSheet(
            header = infoSheetHeader!!,
            uiState = stationInfoUi,
            sheetState = infoSheetState,
            onDismiss = {
                infoStationId = null
                infoSheetHeader = null
                stationInfoViewModel.reset()
            },
        )
    }
}

/**
 * Wraps a country id that the resolvers above only ever create with a value greater than zero.
 */
private data class EditorChoiceCountryContext(val id: Int)

/**
 * A logo value that already starts with "http" (which also covers "https") is returned unchanged.
 * Anything else, such as "logos/42.png", goes through NetworkModule.resolveMediaUrl to become a
 * full media url.
 */
fun resolveEditorChoiceStationLogoUrl(dto: StationDto): String {
    val raw = dto.logo_file_name_url
    return if (raw.startsWith("http")) raw else NetworkModule.resolveMediaUrl(raw)
}
