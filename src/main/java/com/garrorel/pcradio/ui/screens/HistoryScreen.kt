/*
 * Shows the listening history: API stations and user-added stations from HistoryViewModel are
 * merged into one list, sorted newest first, and ad slots from the native ad list state are placed
 * among them. The view model's loading, error and item state select one of four bodies: an error
 * screen, shimmer placeholders, an empty state, or the list. Pages are requested in three cases:
 * when the list scrolls near its end, when a saved scroll anchor has not loaded yet, and when
 * history ids exist but no stations do. Tapping a card records it in history and starts playback
 * with a context built from the whole displayed list. A station info sheet appears while a header
 * is set, and loads its data when a station id is selected.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Alarm
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.UserStationDto
import com.garrorel.pcradio.data.dto.genreRefs
import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import com.garrorel.pcradio.domain.ads.GetNativeAdUnitIdUseCase
import com.garrorel.pcradio.domain.network.NetworkRequestError
import com.garrorel.pcradio.domain.network.NetworkStatus
import com.garrorel.pcradio.domain.player.CreateStationListPlaybackContextUseCase
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerStateFactory
import com.garrorel.pcradio.ui.ads.ItemsWithNativeAdsList
import com.garrorel.pcradio.ui.ads.LocalAdProviderKind
import com.garrorel.pcradio.ui.ads.LocalAdsEnabled
import com.garrorel.pcradio.ui.ads.NativeAdCard
import com.garrorel.pcradio.ui.ads.NativeAdsPrefetchEffect
import com.garrorel.pcradio.ui.ads.rememberNativeAdListState
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHost
import com.garrorel.pcradio.ui.components.AppContextMenu
import com.garrorel.pcradio.ui.components.AppContextMenuItem
import com.garrorel.pcradio.ui.components.AppPrimaryActionButton
import com.garrorel.pcradio.ui.components.AppPrimaryActionButtonSize
import com.garrorel.pcradio.ui.components.AutoRetryOnNetworkReconnectEffect
import com.garrorel.pcradio.ui.components.NetworkErrorScreen
import com.garrorel.pcradio.ui.components.StationShimmerCard
import com.garrorel.pcradio.ui.components.StationCard
import com.garrorel.pcradio.ui.components.StationInfoBottomSheet
import com.garrorel.pcradio.ui.components.StationInfoSheetHeader
import com.garrorel.pcradio.ui.components.StationListItem
import com.garrorel.pcradio.ui.components.StationListItemTokens
import com.garrorel.pcradio.ui.components.StationUi
import com.garrorel.pcradio.ui.components.primaryCtaButtonWidth
import com.garrorel.pcradio.ui.components.rememberAddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.rememberDeferUncachedStationLogoLoading
import com.garrorel.pcradio.ui.components.rememberNetworkStatus
import com.garrorel.pcradio.ui.components.rememberOpenNetworkSettingsAction
import com.garrorel.pcradio.ui.components.rememberVisibleStationShimmerCount
import com.garrorel.pcradio.ui.components.resolveNetworkErrorUiModel
import com.garrorel.pcradio.ui.model.stationGenreSummary
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModelFactory
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Shows the empty history state in a top-aligned, horizontally centred column: an illustration, a
 * message, and a button that only forwards to onBrowseCountries, so the caller chooses where it
 * navigates.
 */
@Composable
fun HistoryEmptyState(
    onBrowseCountries: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Opacity follows the system dark-theme setting, read through isSystemInDarkTheme, not any
    // in-app theme choice.
    val emptyStateAlpha = if (isSystemInDarkTheme()) 0.96f else 0.90f
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(
                start = 24.dp,
                top = 48.dp,
                end = 24.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null content description leaves the image out of accessibility, so the message text
        // below carries the meaning.
        Image(
            painter = painterResource(id = R.drawable.histoty_is_empty_c),
            contentDescription = null,
            modifier = Modifier
                .size(HistoryEmptyStateTokens.illustrationSize)
                .alpha(emptyStateAlpha)
        )
        Spacer(modifier = Modifier.height(HistoryEmptyStateTokens.illustrationBottomSpacing))
        // Registered as the HISTORY_EMPTY_MESSAGE onboarding anchor, so that anchor exists only
        // while this empty state is composed.
        Text(
            text = stringResource(R.string.history_empty_message),
            modifier = Modifier.onOnboardingAnchor(OnboardingAnchorKey.HISTORY_EMPTY_MESSAGE),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Reuses the label string from the favorites empty state; changing that string changes
        // both screens.
        AppPrimaryActionButton(
            text = stringResource(R.string.favorite_stations_empty_action_countries),
            onClick = onBrowseCountries,
            size = AppPrimaryActionButtonSize.Normal,
            modifier = Modifier.primaryCtaButtonWidth(),
        )
    }
}

/**
 * Entry screen for history. The initialScrollAnchorKey and initialScrollOffset values are handed
 * to the list for restoring its position. onScrollAnchorChanged receives the key and pixel offset
 * of the first visible content item, so the caller can persist them and pass them back later.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(
    viewModel: HistoryViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    onStationClick: (Int) -> Unit,
    onBack: () -> Unit,
    navController: NavController,
    radioPlayerViewModel: RadioPlayerViewModel,
    api: PCRadioApi,
    stationInfoViewModel: StationInfoViewModel,
    initialScrollAnchorKey: String? = null,
    initialScrollOffset: Int = 0,
    onScrollAnchorChanged: (String, Int) -> Unit = { _, _ -> }
) {
    val favoriteIds by favoriteStationsViewModel.favoriteIds.collectAsState()
    val currentStation by radioPlayerViewModel.currentStation.collectAsState()
    // Reads favoriteIds as it stands at this recomposition, so card favorite flags refresh
    // whenever the collected set changes.
    val isFavorite = { id: Int -> favoriteIds.contains(id) }
    val favoriteFolders by favoriteStationsViewModel.folders.collectAsState()
    val addToFavoritesDialogState = rememberAddToFavoritesFolderDialogHostState(
        favoriteStationsViewModel = favoriteStationsViewModel,
        api = api
    )
    val stations by viewModel.stations.collectAsState()
    val userStations by viewModel.userStations.collectAsState()
    val historyItems by viewModel.history.collectAsState()
    val error by viewModel.error.collectAsState()
    // Duplicate ids are dropped, keeping the first occurrence. For ids [5, 7, 5] this gives [5,
    // 7]. The result is recomputed on every recomposition rather than remembered.
    val uniqueStations = stations.distinctBy { it.id }
    // If historyItems repeats a stationId, associate keeps the last date seen for it.
    val dateByStationId = remember(historyItems) {
        historyItems.associate { it.stationId to it.date }
    }
    // API entries take their date from the history map and fall back to 0L, so an API station with
    // no history row sorts last. User entries carry their own date. Example: API station 5 at 300
    // and user station 9 at 500 give [User 9, Api 5]. Because sortedByDescending is stable, equal
    // dates keep API entries ahead of user entries.
    val displayItems = remember(uniqueStations, userStations, dateByStationId) {
        buildList {
            for (station in uniqueStations) {
                add(HistoryDisplayItem.Api(station = station, date = dateByStationId[station.id] ?: 0L))
            }
            for (entry in userStations) {
                add(HistoryDisplayItem.User(station = entry.station, date = entry.date))
            }
        }.sortedByDescending { it.date }
    }
    // Counts merged items, user stations included. It sizes the ad layout and gates the load-more
    // check.
    val stationsCount = displayItems.size

    val appContext = LocalContext.current.applicationContext
    // The application context must be a PCRadioApp; any other type fails this cast with
    // ClassCastException.
    val pcRadioApp = appContext as PCRadioApp
    val userStationLogoStore = remember(pcRadioApp) { UserStationLogoStore(pcRadioApp) }
    val adsEnabled = LocalAdsEnabled.current
    val adProviderKind = LocalAdProviderKind.current
    // Scoped to the current ViewModelStoreOwner. The factory is used only when no instance exists
    // yet, so the ad cache is bound once.
    val nativeAdsViewModel: NativeAdsViewModel = viewModel(
        factory = NativeAdsViewModelFactory(pcRadioApp.nativeAdCache)
    )
    val nativeAds by nativeAdsViewModel.ads.collectAsState()
    // Recomputed only when ads are toggled or the provider changes. With ads disabled the use case
    // is skipped and an empty string is passed on instead.
    val nativeAdUnitId = remember(adsEnabled, adProviderKind) {
        if (adsEnabled) GetNativeAdUnitIdUseCase(pcRadioApp.adUnitIdsRepository).execute() else ""
    }
    // Slot positions are derived from the merged item count and the unit id. The "history" prefix
    // keeps this screen's ad keys distinct from other lists.
    val nativeAdListState = rememberNativeAdListState(
        stationsCount,
        nativeAdUnitId,
        24,
        keyPrefix = "history",
    )
    val historyIds by viewModel.historyIds.collectAsState()

    val stationInfoState by stationInfoViewModel.uiState.collectAsState()
    val stationInfoSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Header and selected id are separate states: a non-null header makes the sheet composable,
    // and a non-null id triggers the info load.
    val (stationInfoHeader, setStationInfoHeader) = remember { mutableStateOf<StationInfoSheetHeader?>(null) }
    val (selectedStationId, setSelectedStationId) = remember { mutableStateOf<Int?>(null) }

    // Keyed on the id, so a new selection cancels a pending load for the previous one, and null
    // ends the effect at once. Selecting the same id again does not relaunch it, because the key
    // is unchanged.
    LaunchedEffect(selectedStationId) {
        val id = selectedStationId ?: return@LaunchedEffect
        // Defer loading until the next frame
        withFrameNanos { }
        stationInfoViewModel.loadStationInfo(id)
    }

    // Runs once each time the screen enters composition, so the folder dialog has folders to
    // offer.
    LaunchedEffect(Unit) {
        favoriteStationsViewModel.loadFolders()
    }
    LaunchedEffect(true) { // При заходе на экран
        // Если ID свежие, а в списке старые - сбрасываем
        if (viewModel.stations.value.isNotEmpty() &&
            viewModel.historyIds.value.isNotEmpty() &&
            viewModel.stations.value.first().id != viewModel.historyIds.value.first().toInt()) {
            // Reads the flows' current values directly, not collected state. Example: a cached
            // list starting with station 12 while the newest history id is 40 triggers a reset. If
            // either list is empty, nothing is reset.
            viewModel.resetHistoryPaging()
        }
    }

    // Treated as not loading until the flow first emits, so the shimmer branch is not chosen
    // before then.
    val isLoading by viewModel.isLoading.collectAsState(initial = false)
    val hasMore by viewModel.hasMore.collectAsState()
    val listState = rememberLazyListState()
    // Derived from the list's scroll state and passed to every card, which then defers logos that
    // are not yet cached.
    val deferUncachedLogoLoading = rememberDeferUncachedStationLogoLoading(listState)

    // Ad prefetch follows the same list state and slots used to render ads; clearing goes through
    // the view model's clear.
    NativeAdsPrefetchEffect(
        listState = listState,
        slots = nativeAdListState.slots,
        nativeAdUnitId = nativeAdUnitId,
        shouldShowAds = nativeAdListState.shouldShowAds,
        onPreloadVisible = nativeAdsViewModel::preloadSlots,
        onClear = nativeAdsViewModel::clear,
    )

    val networkStatus = rememberNetworkStatus()
    val openNetworkSettings = rememberOpenNetworkSettingsAction()
    // Only whether an error exists matters, not its content. With the network reported unavailable
    // it maps to NoConnection; otherwise it maps to a server error.
    val networkErrorUiModel = if (error == null) {
        null
    } else {
        resolveNetworkErrorUiModel(
            if (networkStatus is NetworkStatus.Unavailable) NetworkRequestError.NoConnection
            else NetworkRequestError.ServerError(0)
        )
    }

    // Enabled under exactly the condition that shows the error screen below, so reconnecting
    // retries only while that screen is visible.
    AutoRetryOnNetworkReconnectEffect(
        enabled = networkErrorUiModel != null && stations.isEmpty() && !isLoading,
        onRetry = { viewModel.resetHistoryPaging() },
    )
    // Requests the first page when no stations are loaded but history ids exist. The effect is
    // keyed by historyIds, so it reruns when the ids change, and it is cancelled once stations
    // arrive and the condition turns false.
    if (shouldRequestHistoryInitialPage(stations, historyIds)) {
        LaunchedEffect(historyIds) {
            viewModel.resetHistoryPaging()
        }
    }

    // Pages forward until the saved anchor key appears among displayItems. It relaunches whenever
    // items, hasMore or isLoading change, so each finished page triggers a recheck. If the anchor
    // never appears, paging stops once hasMore is false.
    LaunchedEffect(initialScrollAnchorKey, displayItems, hasMore, isLoading) {
        val targetAnchor = initialScrollAnchorKey ?: return@LaunchedEffect
        if (displayItems.any { it.key == targetAnchor }) return@LaunchedEffect
        if (hasMore && !isLoading) {
            viewModel.loadNextHistoryPage()
        }
    }

    // snapshotFlow re-evaluates whenever the list layout changes, and distinctUntilChanged lets
    // one transition to true fire one page load. The effect restarts when the item count or
    // loading flag changes, which re-arms it after each page.
    LaunchedEffect(listState, stationsCount, isLoading) {
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            shouldLoadNextPageForLazyLayout(
                lastVisibleItem?.index,
                layoutInfo.totalItemsCount,
                3,
                stationsCount > 0,
                isLoading,
                true,
            )
        }
            .distinctUntilChanged()
            .collect { shouldLoadMore ->
                if (shouldLoadMore) {
                    viewModel.loadNextHistoryPage()
                }
            }
    }

    // Converts every displayed item, in display order, into a player station. API items use
    // toPlaybackStation; user items use their translated player id and their resolved logo.
    // mapNotNull drops items whose conversion yields null. It is called at tap time, so the
    // context reflects the list and historyIds at that moment.
    fun capturePlaybackContext(
        items: List<HistoryDisplayItem>,
        viewModel: HistoryViewModel,
        userStationLogoStore: UserStationLogoStore,
    ): PlaybackNavigationContext = CreateStationListPlaybackContextUseCase().invoke(
        StationNavigationSource.HISTORY,
        items.mapNotNull { item ->
            when (item) {
                is HistoryDisplayItem.Api -> item.station.toPlaybackStation()
                is HistoryDisplayItem.User -> StationPlayerStateFactory.create(
                    UserStationPlaybackIds.toPlayerId(item.station.id),
                    item.station.name,
                    userStationLogoStore.resolveLogoUriString(item.station.logoFileName),
                    item.station.streamUrl,
                    null,
                    null,
                    countryId = item.station.countryId,
                )
            }
        },
        viewModel.historyIds.value
    )

    Scaffold() { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            horizontalAlignment = Alignment.Start
        ) {

            // Branches are checked in order. The error screen needs no API stations and no load in
            // progress, so stored user stations alone do not prevent it. The empty state instead
            // checks displayItems, which include user stations.
            when {
                networkErrorUiModel != null && stations.isEmpty() && !isLoading -> {
                    NetworkErrorScreen(
                        networkErrorUiModel,
                        { viewModel.resetHistoryPaging() },
                        openNetworkSettings,
                        Modifier.weight(1F),
                    )
                }

                isLoading && stations.isEmpty() -> {
                    // Placeholder count comes from rememberVisibleStationShimmerCount with the
                    // values given here, not from any loaded data.
                    val shimmerCount = rememberVisibleStationShimmerCount(96.dp, 8)
                    LazyColumn(
                        modifier = Modifier.weight(1F),
                        contentPadding = PaddingValues(top = HistoryScreenTokens.topContentPadding)
                            .withRootContentBottomInset(),
                    ) {
                        items(shimmerCount) {
                            StationShimmerCard()
                        }
                    }
                }

                // Browsing leads to the catalog_all_stations route.
                !isLoading && displayItems.isEmpty() -> {
                    HistoryEmptyState(
                        onBrowseCountries = { navController.navigate("catalog_all_stations") },
                        modifier = Modifier.weight(1F)
                    )
                }

                else -> {
                    // Keys come from HistoryDisplayItem.key. The same keys are matched against
                    // initialScrollAnchorKey and reported through onFirstVisibleContentItemChange,
                    // so changing the key format breaks scroll restoration.
                    ItemsWithNativeAdsList(
                        displayItems,
                        nativeAdListState.insertionIndexes,
                        nativeAdListState.slots,
                        listState,
                        { item -> (item as HistoryDisplayItem).key },
                        { item, _ ->
                            val apiStation = (item as? HistoryDisplayItem.Api)?.station
                            // User stations render their own card and return early. isPlaying
                            // compares the player's current id with the id from
                            // UserStationPlaybackIds.toPlayerId, not the raw station id. The alarm
                            // route passes the storage id through Uri.encode, while API stations
                            // append the numeric id as is.
                            if (item is HistoryDisplayItem.User) {
                                UserHistoryStationCard(
                                    dto = item.station,
                                    logoStore = userStationLogoStore,
                                    isPlaying = currentStation?.id == UserStationPlaybackIds.toPlayerId(item.station.id),
                                    deferLogoLoading = deferUncachedLogoLoading,
                                    onClick = {
                                        viewModel.addUserStationToHistory(item.station.id)
                                        val playerState = StationPlayerStateFactory.create(
                                            UserStationPlaybackIds.toPlayerId(item.station.id),
                                            item.station.name,
                                            userStationLogoStore.resolveLogoUriString(item.station.logoFileName),
                                            item.station.streamUrl,
                                            null,
                                            null,
                                            countryId = item.station.countryId,
                                        )
                                        if (playerState != null) {
                                            // The tap records the station in history before
                                            // playback starts. Playback is skipped when the
                                            // factory returns null.
                                            radioPlayerViewModel.playStationFromContext(
                                                playerState,
                                                capturePlaybackContext(displayItems, viewModel, userStationLogoStore)
                                            )
                                        }
                                    },
                                    onAddAlarm = {
                                        navController.navigate(
                                            "alarm_edit/new?primaryStationId=" +
                                                Uri.encode(UserStationPlaybackIds.toStorageId(item.station.id))
                                        )
                                    },
                                )
                                return@ItemsWithNativeAdsList
                            }
                            // Exits for any item that is neither a user entry nor an API entry.
                            val station = apiStation ?: return@ItemsWithNativeAdsList
                            // Any value starting with "http" (https included) is used as given;
                            // anything else is resolved through NetworkModule.
                            val logoUrl = if (station.logo_file_name_url.startsWith("http")) {
                                station.logo_file_name_url
                            } else {
                                NetworkModule.resolveMediaUrl(station.logo_file_name_url)
                            }
                            val stationUi = StationUi(
                                station.id,
                                station.name,
                                logoUrl,
                                station.genres.stationGenreSummary { it.name },
                                station.stream_url_1,
                            )
                            StationCard(
                                stationUi,
                                {
                                    // Same order as for user stations: record history first, then
                                    // play only if the factory builds a player state.
                                    viewModel.addStationToHistory(station.id)
                                    val playerState = StationPlayerStateFactory.create(
                                        station.id,
                                        station.name,
                                        logoUrl,
                                        station.stream_url_1,
                                        station.stream_url_2,
                                        station.stream_url_3,
                                        station.stream_bitrate_1,
                                        station.stream_bitrate_2,
                                        station.stream_bitrate_3,
                                        "",
                                        null,
                                    )
                                    if (playerState != null) {
                                        radioPlayerViewModel.playStationFromContext(
                                            playerState,
                                            capturePlaybackContext(displayItems, viewModel, userStationLogoStore)
                                        )
                                    }
                                },
                                { favoriteStationsViewModel.addToFavorites(station.id, api = api) },
                                isFavorite(station.id),
                                { favoriteStationsViewModel.removeFromFavoritesEverywhere(station.id, api) },
                                { addToFavoritesDialogState.open(station.id) },
                                true,
                                onAddStationAlarm = {
                                    navController.navigate("alarm_edit/new?primaryStationId=" + station.id)
                                },
                                canAddStationAlarm = true,
                                onAbout = {
                                    stationInfoViewModel.reset()
                                    setStationInfoHeader(StationInfoSheetHeader(station.name, logoUrl))
                                    setSelectedStationId(station.id)
                                },
                            )
                        },
                        { slotIndex -> NativeAdCard(nativeAds[slotIndex]) },
                        modifier = Modifier.weight(1F),
                        contentPadding = PaddingValues(top = HistoryScreenTokens.topContentPadding),
                        showFooter = isLoading && stations.isNotEmpty(),
                        footer = { CircularProgressIndicator() },
                        initialScrollItemKey = initialScrollAnchorKey,
                        initialScrollItemOffsetPx = initialScrollOffset,
                        onFirstVisibleContentItemChange = { item, _, offset -> onScrollAnchorChanged((item as HistoryDisplayItem).key, offset) },
                    )
                }
            }
            // Keeps a fixed gap below whichever body branch was shown.
            Spacer(modifier = Modifier.height(8.dp))
        }
    }

    // Placed outside the Scaffold so the folder dialog is drawn over the screen content.
    AddToFavoritesFolderDialogHost(addToFavoritesDialogState, favoriteFolders)

    val stationInfoSheetHeader = stationInfoHeader
    // The sheet exists only while a header is set. Dismissing clears the selection and header and
    // resets the info view model, which lets a later About tap start from a clean state.
    if (stationInfoSheetHeader != null) {
        StationInfoBottomSheet(
            header = stationInfoSheetHeader,
            uiState = stationInfoState,
            sheetState = stationInfoSheetState,
            onDismiss = {
                setSelectedStationId(null)
                setStationInfoHeader(null)
                stationInfoViewModel.reset()
            }
        )
    }
}

/**
 * Renders a user station row without a favorite action. Both the row's menu action and a long
 * press open a context menu whose single item adds an alarm.
 */
@Composable
private fun UserHistoryStationCard(
    dto: com.garrorel.pcradio.data.dto.UserStationDto,
    logoStore: UserStationLogoStore,
    isPlaying: Boolean,
    deferLogoLoading: Boolean,
    onClick: () -> Unit,
    onAddAlarm: () -> Unit,
) {
    // Keyed by station id, so a reused slot that now shows a different station starts with the
    // menu closed.
    val menuVisibleState = remember(dto.id) { mutableStateOf(false) }

    // Genres are joined, then country and city are added if non-blank, all separated by commas.
    // Example: genres Rock and Pop, country France, blank city gives "Rock, Pop, France". When all
    // three are empty, the description is shown instead.
    val genreText = dto.genreRefs().takeIf { it.isNotEmpty() }?.joinToString(", ") { it.name }
    val place = listOfNotNull(
        genreText,
        dto.countryName?.takeIf { it.isNotBlank() },
        dto.cityName?.takeIf { it.isNotBlank() }
    ).joinToString(", ")
    val summary = place.ifBlank { dto.description }

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        StationListItem(
            dto.name,
            summary,
            logoStore.resolveLogoUriString(dto.logoFileName),
            isPlaying,
            false,
            onClick,
            null,
            { menuVisibleState.value = true },
            onLongClick = { menuVisibleState.value = true },
            showFavoriteAction = false,
            deferLogoLoading = deferLogoLoading,
        )

        // The menu anchor sits top-end, padded to the list item's horizontal padding, so the
        // dropdown opens next to the row's trailing edge.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    top = 8.dp,
                    end = StationListItemTokens.horizontalPadding
                )
        ) {
            AppContextMenu(
                expanded = menuVisibleState.value,
                onDismissRequest = { menuVisibleState.value = false }
            ) {
                // The menu is closed before onAddAlarm runs, so it is not left open when
                // navigation happens.
                AppContextMenuItem(
                    text = stringResource(R.string.station_menu_add_alarm),
                    onClick = {
                        menuVisibleState.value = false
                        onAddAlarm()
                    },
                    leadingIcon = { _, _ -> Icon(Icons.Outlined.Alarm, contentDescription = null) },
                )
            }
        }
    }
}

/**
 * True only when no stations are loaded but history ids exist. Examples: ([], [7]) gives true,
 * ([s], [7]) gives false, and ([], []) gives false. Star projections mean element types are not
 * checked.
 */
fun shouldRequestHistoryInitialPage(
    stations: List<*>,
    historyIds: List<*>
): Boolean = stations.isEmpty() && historyIds.isNotEmpty()
