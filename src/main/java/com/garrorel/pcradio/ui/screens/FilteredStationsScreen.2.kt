package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.ads.GetNativeAdUnitIdUseCase
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.network.NetworkRequestError
import com.garrorel.pcradio.domain.network.NetworkStatus
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.ads.LocalAdProviderKind
import com.garrorel.pcradio.ui.ads.LocalAdsEnabled
import com.garrorel.pcradio.ui.ads.NativeAdsPrefetchEffect
import com.garrorel.pcradio.ui.ads.rememberNativeAdListState
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHost
import com.garrorel.pcradio.ui.components.AppActionBottomSheet
import com.garrorel.pcradio.ui.components.AutoRetryOnNetworkReconnectEffect
import com.garrorel.pcradio.ui.components.ScrollToTopFab
import com.garrorel.pcradio.ui.components.StationInfoBottomSheet
import com.garrorel.pcradio.ui.components.StationInfoSheetHeader
import com.garrorel.pcradio.ui.components.rememberAddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.rememberNetworkStatus
import com.garrorel.pcradio.ui.components.rememberOpenNetworkSettingsAction
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.components.rememberVisibleStationShimmerCount
import com.garrorel.pcradio.ui.components.resolveNetworkErrorUiModel
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.ui.voice.rememberVoiceSearchLauncher
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModel
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModelFactory
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModelFactory
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

val StationListOrderingValues = setOf("for_you", "rating", "new", "name")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilteredStationsScreen(
    navController: NavController,
    radioPlayerViewModel: RadioPlayerViewModel,
    viewModelStoreOwner: ViewModelStoreOwner,
    filterType: String,
    filterId: Int?,
    filterName: String,
    initialStationsCount: Int,
    ordering: String,
    countryId: Int?,
    forceGlobalAllStations: Boolean = false,
    repository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    api: PCRadioApi,
    stationInfoViewModel: StationInfoViewModel,
) {
    // Only the id is observed, and distinctUntilChanged keeps the screen from recomposing when
    // other fields of the current station change.
    val currentStationIdFlow = remember(radioPlayerViewModel) {
        radioPlayerViewModel.currentStation.map { it?.id }.distinctUntilChanged()
    }
    val currentStationId by currentStationIdFlow.collectAsState(initial = null)
    // One FilteredStationsViewModel per filter combination within the owner's store. Reopening the
    // same filter reuses its state, while another filter gets a fresh instance.
    val viewModelKey = remember(filterType, filterId, countryId, forceGlobalAllStations) {
        resolveFilteredStationsViewModelKey(filterType, filterId, countryId, forceGlobalAllStations)
    }
    // Built on every composition, but viewModel() only uses the factory when no instance exists
    // yet for this key.
    val factory = FilteredStationsViewModelFactory(repository, locationFilterRepository, filterPanelVisibilityRepository)
    val filteredStationsViewModel: FilteredStationsViewModel = viewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        key = viewModelKey,
        factory = factory,
    )
    LaunchedEffect(Unit) {
        favoriteStationsViewModel.loadFolders()
    }
    val isSyncing by favoriteStationsViewModel.isSyncing.collectAsState()
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val metrics = remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        resolveFilteredStationsHeaderMetrics(
            widthDp = configuration.screenWidthDp,
            heightDp = configuration.screenHeightDp,
        )
    }
    val uiLang: String = LocaleUtils.preferredLang(context)
    val stations by filteredStationsViewModel.stations.collectAsState()
    val stationTopic by filteredStationsViewModel.stationTopic.collectAsState()
    val stationsCount = stations.size
    val stationRows = remember(stations) { stations.map { it.toFilteredStationRowUi() } }
    val app = context.applicationContext as PCRadioApp
    val adsEnabled = LocalAdsEnabled.current
    val adProviderKind = LocalAdProviderKind.current
    val nativeAdsViewModel: NativeAdsViewModel = viewModel(factory = NativeAdsViewModelFactory(app.nativeAdCache))
    val ads by nativeAdsViewModel.ads.collectAsState()
    // Blank when ads are disabled. showNativeAds then stays false because it requires a non-blank
    // unit id.
    val nativeAdUnitId: String = remember(adsEnabled, adProviderKind) {
        if (adsEnabled) GetNativeAdUnitIdUseCase(app.adUnitIdsRepository).execute() else ""
    }
    // Native ads appear only on these filter types. genre_country and other types never get them.
    val showNativeAds = remember(filterType, nativeAdUnitId, adsEnabled) {
        adsEnabled && !nativeAdUnitId.isBlank() && setOf(
            "all_stations", "country", "genre", "language", "station_topic"
        ).contains(filterType)
    }
    val nativeAdListState = rememberNativeAdListState(
        stationsCount,
        nativeAdUnitId,
        24,
        3,
        "filtered_$filterType",
    )
    // When ads are not shown, empty lists are passed so no ad rows are inserted and nothing is
    // prefetched.
    val adInsertionIndexes = if (showNativeAds) nativeAdListState.insertionIndexes else emptyList()
    val adSlots = if (showNativeAds) nativeAdListState.slots else emptyList()
    val shouldShowAds = showNativeAds && nativeAdListState.shouldShowAds
    val isLoading by filteredStationsViewModel.isLoading.collectAsState()
    val error by filteredStationsViewModel.error.collectAsState()
    val totalCount by filteredStationsViewModel.totalCount.collectAsState()
    val regions by filteredStationsViewModel.regions.collectAsState()
    val cities by filteredStationsViewModel.cities.collectAsState()
    val selectedRegion by filteredStationsViewModel.selectedRegion.collectAsState()
    val selectedCity by filteredStationsViewModel.selectedCity.collectAsState()
    val allStationsLocationCountryId by filteredStationsViewModel.allStationsLocationCountryId.collectAsState()
    val allStationsSelectedCountry by filteredStationsViewModel.allStationsSelectedCountry.collectAsState()
    val allStationsCountries by filteredStationsViewModel.allStationsCountries.collectAsState()
    val isAllStationsCountriesLoading by filteredStationsViewModel.isAllStationsCountriesLoading.collectAsState()
    val isAllStationsCountriesLoadingMore by filteredStationsViewModel.isAllStationsCountriesLoadingMore.collectAsState()
    val hasMoreAllStationsCountries by filteredStationsViewModel.hasMoreAllStationsCountries.collectAsState()
    val allStationsCountriesError by filteredStationsViewModel.allStationsCountriesError.collectAsState()
    val isRegionsLoading by filteredStationsViewModel.isRegionsLoading.collectAsState()
    val isCitiesLoading by filteredStationsViewModel.isCitiesLoading.collectAsState()
    val isRegionsLoadingMore by filteredStationsViewModel.isRegionsLoadingMore.collectAsState()
    val isCitiesLoadingMore by filteredStationsViewModel.isCitiesLoadingMore.collectAsState()
    val hasMoreRegions by filteredStationsViewModel.hasMoreRegions.collectAsState()
    val hasMoreCities by filteredStationsViewModel.hasMoreCities.collectAsState()
    val regionsError by filteredStationsViewModel.regionsError.collectAsState()
    val citiesError by filteredStationsViewModel.citiesError.collectAsState()
    val isFilterPanelVisible by filteredStationsViewModel.isFilterPanelVisible.collectAsState()
    val resolvedStationsCount = resolveTopBarStationsCount(filterType, initialStationsCount, totalCount)
    val filterTitle by filteredStationsViewModel.filterTitle.collectAsState()
    val networkStatus = rememberNetworkStatus()
    val openNetworkSettings = rememberOpenNetworkSettingsAction()
    // The message kind is chosen from current connectivity, not from the error value. Any error
    // while the network is up is shown as a server error.
    val networkErrorUiModel = if (error == null) {
        null
    } else {
        resolveNetworkErrorUiModel(
            if (networkStatus is NetworkStatus.Unavailable) NetworkRequestError.NoConnection else NetworkRequestError.ServerError(0)
        )
    }
    val stationInfoUiState by stationInfoViewModel.uiState.collectAsState()
    val stationInfoSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val (stationInfoHeader, setStationInfoHeader) = remember {
        mutableStateOf<StationInfoSheetHeader?>(
            null
        )
    }
    val (selectedStationId, setSelectedStationId) = remember { mutableStateOf<Int?>(null) }
    val locationSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val locationSheetTypeState = remember { mutableStateOf(LocationSheetType.None) }
    var locationSheetType by locationSheetTypeState
    // Keyed on the id. Selecting another station cancels a pending request, and null starts
    // nothing.
    LaunchedEffect(selectedStationId) {
        if (selectedStationId != null) {
            // Let the sheet open before the info request starts.
            withFrameNanos { }
            stationInfoViewModel.loadStationInfo(selectedStationId)
        }
    }
    val listState = rememberLazyListState()
    val searchQuery by filteredStationsViewModel.searchQuery.collectAsState()
    // A blank route ordering falls back to the filter's default. Either value is then normalized
    // for the filter type.
    val initialOrdering = remember(filterType, ordering) {
        normalizeStationListOrderingForFilter(
            filterType,
            if (ordering.isBlank()) resolveDefaultStationListOrdering(filterType, false) else ordering
        )
    }
    // Recreated with the initial ordering whenever the filter identity changes, so a choice made
    // for one filter does not carry over to another.
    val currentOrderingState = remember(filterType, filterId, filterName, countryId, initialOrdering) {
        mutableStateOf(initialOrdering)
    }
    var currentOrdering by currentOrderingState
    val showSortSheetState = remember { mutableStateOf(false) }
    var showSortSheet by showSortSheetState
    val showSearchModeSheetState = remember { mutableStateOf(false) }
    var showSearchModeSheet by showSearchModeSheetState
    val isGenreCountryFilter = filterType == "genre_country"
    val isAllStationsFilter = filterType == "all_stations"
    val isStationTopicFilter = filterType == "station_topic"
    val usesCatalogControls = isAllStationsFilter || isGenreBrowseFilter(filterType)
    val catalogFiltersViewModel = if (usesCatalogControls) {
        val initialCatalogFilters = if (isGenreBrowseFilter(filterType)) {
            // countryName comes from the back stack entry's arguments. Without a NavBackStackEntry
            // owner it is blank.
            val countryName = (viewModelStoreOwner as? NavBackStackEntry)?.arguments?.getString("countryName")
            catalogSelectionFromLegacyRoute(filterType, filterId, filterName, countryId, countryName ?: "")
                ?.copy(ordering = initialOrdering)
        } else {
            null
        }
        rememberStationCatalogFiltersViewModel(
            repository,
            viewModelStoreOwner,
            uiLang,
            filteredStationsViewModel::resetCatalogQueryForShortcut,
            filteredStationsViewModel::restoreManualCatalogQuery,
            initialCatalogFilters,
        )
    } else {
        null
    }
    val catalogFilters = catalogFiltersViewModel?.filters?.collectAsState()?.value
    // While a catalog request is pending in the saved state, the catalog load effect does nothing.
    val pendingCatalogRequest = (viewModelStoreOwner as? NavBackStackEntry)?.savedStateHandle
        ?.getStateFlow<String?>("station_catalog_request", null)
        ?.collectAsState()
        ?.value
    // Screens without catalog controls count as restored.
    val areCatalogFiltersRestored: Boolean = catalogFiltersViewModel?.isRestored?.collectAsState()?.value ?: true
    val usesSmartRatingEndpoint =
        filterType == "all_stations" || filterType == "country" || filterType == "genre" || filterType == "genre_country" || filterType == "language"
    val defaultCountryFlow = remember(app) {
        ObserveDefaultCountryUseCase(app.settingsRepository).invoke()
    }
    val defaultCountry by defaultCountryFlow.collectAsState(initial = null)
    // Only a positive id on a country filter counts as a country filter. Zero, negatives and null
    // give null.
    val countryFilterId: Int? =
        if (filterType == "country" && filterId != null && filterId > 0) filterId else null
    // The forced global all-stations list ignores any location country, so region, city and
    // country-dependent modes stay off.
    val effectiveLocationCountryId: Int? = if (isAllStationsFilter && forceGlobalAllStations) {
        null
    } else {
        countryFilterId ?: allStationsLocationCountryId
    }
    // Catalog screens, including genre browse, request the smart rating as all_stations.
    val smartRatingFilterType: String = if (usesCatalogControls) "all_stations" else filterType
    // On catalog screens a country counts only when exactly one is selected. Zero or several
    // countries give null.
    val selectedCountryId: Int? = if (usesCatalogControls) {
        catalogFilters?.selectedCountries?.singleOrNull()?.id
    } else {
        allStationsLocationCountryId
    }
    val manualSmartRatingCountryContext: String? = resolveSmartPopularityCountryContext(
        smartRatingFilterType,
        filterId,
        countryId,
        selectedCountryId,
        defaultCountry?.id,
        usesSmartRatingEndpoint
    )
    val availabilityCountryContext by NetworkModule.availabilityCountryContext.collectAsState()
    // Detection reruns whenever the manual context, the UI language or the IP fingerprint changes.
    val countryResolutionKey = Triple(manualSmartRatingCountryContext, uiLang, availabilityCountryContext.ipFingerprint)
    var resolvedCountryKey by remember { mutableStateOf<Triple<String?, String?, String?>?>(null) }
    var detectedSmartRatingCountryContext by remember { mutableStateOf<String?>(null) }
    // False only while the smart rating endpoint is used, no country was chosen manually, and
    // detection for the current (context, language, IP fingerprint) key has not finished. Loads
    // and shimmer decisions wait on this flag.
    val isSmartRatingCountryContextResolved =
        !(usesSmartRatingEndpoint && manualSmartRatingCountryContext == null && resolvedCountryKey != countryResolutionKey)
    // A detected context from an older key is not used. For example, after the language changes it
    // stays null until detection for the new key completes.
    val smartRatingCountryContext: String? = manualSmartRatingCountryContext
        ?: if (resolvedCountryKey == countryResolutionKey) detectedSmartRatingCountryContext else null
    // Catalog screens also report loading while the country context or the restored filters are
    // pending, because their load is deferred until then.
    val isLoadingStations: Boolean =
        isLoading || (usesCatalogControls && (!isSmartRatingCountryContextResolved || !areCatalogFiltersRestored))
    // Filter mode resets to the filter's default when the filter identity changes.
    val filterModeState = remember(filterId, filterType, filterName, countryId) {
        mutableStateOf(resolveDefaultStationListFilterMode(filterType, false))
    }
    var filterMode by filterModeState
    // Without a manually chosen country the smart rating falls back to the country of the client IP.
    LaunchedEffect(usesSmartRatingEndpoint, countryResolutionKey) {
        if (!usesSmartRatingEndpoint || manualSmartRatingCountryContext != null) {
            detectedSmartRatingCountryContext = null
            resolvedCountryKey = countryResolutionKey
            return@LaunchedEffect
        }
        // A non-positive id counts as "no country". Any failure other than cancellation also gives
        // null, and the key is still marked resolved, so loading is never blocked waiting for
        // detection.
        detectedSmartRatingCountryContext = try {
            repository.getCountryByIp(null, uiLang).id.takeIf { it > 0 }?.toString()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        resolvedCountryKey = countryResolutionKey
    }
    LaunchedEffect(
        catalogFilters,
        smartRatingCountryContext,
        isSmartRatingCountryContextResolved,
        areCatalogFiltersRestored,
        pendingCatalogRequest,
    ) {
        // The && chain short-circuits, so loadCatalogStations is called only once filters exist,
        // no catalog request is pending, the country context is resolved and the filters are
        // restored. The list jumps to the top only when that call returns true.
        if (catalogFilters != null && pendingCatalogRequest == null &&
            isSmartRatingCountryContextResolved && areCatalogFiltersRestored &&
            filteredStationsViewModel.loadCatalogStations(
                catalogFilters,
                smartRatingCountryContext = smartRatingCountryContext,
            )
        ) {
            listState.scrollToItem(0)
        }
    }
    val filterPanelKey: String? = FilterPanelKeyResolver.resolve(filterType, filterId)
    val stationListFilterKey: String? = remember(filterType, filterId, countryId, forceGlobalAllStations) {
        StationListFilterKeyResolver.resolve(filterType, filterId, countryId)
    }
    val stationListFilterSelectionRepository = remember(app) { app.stationListFilterSelectionRepository }
    val scope = rememberCoroutineScope()
    // A list without a key has nothing to restore, so it starts as restored.
    var isStationListFilterSelectionRestored by remember(stationListFilterKey) {
        mutableStateOf(stationListFilterKey == null)
    }
    // Publishes the count to this entry's saved state. Any exception is ignored.
    LaunchedEffect(resolvedStationsCount) {
        try {
            (viewModelStoreOwner as? NavBackStackEntry)?.savedStateHandle
                ?.set("stations_count", resolvedStationsCount.toString())
        } catch (e: Exception) {
        }
    }
    LaunchedEffect(filterType, filterId, filterName, uiLang) {
        filteredStationsViewModel.resolveFilterTitle(filterType, filterId, filterName, uiLang, countryId)
    }
    LaunchedEffect(filterTitle, filterName) {
        // A blank or missing resolved title falls back to the route's filterName.
        val title = filterTitle?.takeIf { !it.isBlank() } ?: filterName
        try {
            (viewModelStoreOwner as? NavBackStackEntry)?.savedStateHandle?.set("filter_title", title)
        } catch (e: Exception) {
        }
    }
    // Restoration is needed only for a country filter with a valid id. Other lists start as
    // restored.
    var isLocationSelectionRestored by remember(filterType, countryFilterId) {
        mutableStateOf(filterType != "country" || countryFilterId == null)
    }
    LaunchedEffect(filterPanelKey) {
        if (filterPanelKey != null) {
            filteredStationsViewModel.restoreFilterPanelVisibility(filterPanelKey)
        }
    }
    // Restores the saved ordering, filter mode and all-stations country for this list.
    LaunchedEffect(stationListFilterKey, usesCatalogControls, forceGlobalAllStations) {
        if (usesCatalogControls) {
            isStationListFilterSelectionRestored = true
            return@LaunchedEffect
        }
        if (stationListFilterKey == null) {
            isStationListFilterSelectionRestored = true
            return@LaunchedEffect
        }
        isStationListFilterSelectionRestored = false
        val selection = stationListFilterSelectionRepository.getSelection(stationListFilterKey)
        // A saved ordering is used only if it is one of StationListOrderingValues, and it is then
        // normalized for this filter type. Unknown stored values are ignored.
        selection?.ordering
            ?.takeIf { StationListOrderingValues.contains(it) }
            ?.let { currentOrdering = normalizeStationListOrderingForFilter(filterType, it) }
        // A saved filter mode is kept only if it is allowed for this filter type, given whether
        // the saved selection has a country.
        selection?.filterMode
            ?.takeIf { resolveStationListFilterModes(filterType, selection.countryId != null).contains(it) }
            ?.let { filterMode = it }
        if (isAllStationsFilter && !forceGlobalAllStations) {
            // Only a positive saved country id is applied. The CountryDto is rebuilt from the
            // saved id and name, with a blank name when none was stored.
            val savedCountryId = selection?.countryId?.takeIf { it > 0 }
            if (savedCountryId != null) {
                filteredStationsViewModel.applyAllStationsCountryFilter(
                    CountryDto(savedCountryId, selection.countryName ?: "", 0)
                )
            }
        } else if (isAllStationsFilter && forceGlobalAllStations) {
            filteredStationsViewModel.clearAllStationsCountryFilter()
        }
        isStationListFilterSelectionRestored = true
    }
    // Main load for non-catalog screens. The guards below hold the first request until the saved
    // selection, the location selection (country filter) and the smart rating country are settled,
    // so the first page is not fetched with stale ordering or context.
    LaunchedEffect(
        filterType,
        filterId,
        filterName,
        uiLang,
        countryId,
        currentOrdering,
        isStationListFilterSelectionRestored,
        isLocationSelectionRestored,
        forceGlobalAllStations,
        smartRatingCountryContext,
        isSmartRatingCountryContextResolved,
    ) {
        if (usesCatalogControls) return@LaunchedEffect
        if (!isStationListFilterSelectionRestored) return@LaunchedEffect
        if (filterType == "country" && !isLocationSelectionRestored) return@LaunchedEffect
        if (usesSmartRatingEndpoint && !isSmartRatingCountryContextResolved) return@LaunchedEffect
        // The forced global list clears any country filter before loading, so a country left in
        // the view model from a restored selection is not applied.
        if (isAllStationsFilter && forceGlobalAllStations) {
            filteredStationsViewModel.clearAllStationsCountryFilter()
        }
        val changed = filteredStationsViewModel.loadStationsFiltered(
            filterType,
            filterName,
            currentOrdering,
            filterId,
            countryId,
            selectedRegion?.id,
            selectedCity?.id,
            smartRatingCountryContext,
            isGenreBrowse = isGenreBrowseFilter(filterType),
        )
        // Scroll to the top only when the load reports that the query changed. A repeat of the
        // same request leaves the position alone.
        if (changed) {
            listState.scrollToItem(0)
        }
    }
    val hasMore by filteredStationsViewModel.hasMore.collectAsState()
    // distinctUntilChanged makes loadNextPage fire once each time the condition turns true, not on
    // every scroll frame. Restarting the effect on these keys re-evaluates it after a page arrives
    // or loading ends.
    LaunchedEffect(listState, stationsCount, isLoadingStations, hasMore) {
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            shouldLoadNextPageForLazyLayout(
                layoutInfo.visibleItemsInfo.lastOrNull()?.index,
                layoutInfo.totalItemsCount,
                3,
                stationsCount > 0,
                isLoadingStations,
                hasMore,
            )
        }.distinctUntilChanged().collect { shouldLoad ->
            if (shouldLoad) {
                filteredStationsViewModel.loadNextPage()
            }
        }
    }
    NativeAdsPrefetchEffect(
        listState,
        adSlots,
        nativeAdUnitId,
        shouldShowAds,
        nativeAdsViewModel::preloadSlots,
        nativeAdsViewModel::clear,
        1,
    )
    // The set of already prefetched logo URLs is recreated whenever the rows change, so logos of a
    // new result set are prefetched again.
    val prefetchedLogoUrls = remember(stationRows) { LinkedHashSet<String>() }
    // The list starts with one header item before the station rows.
    val listHeaderItemCount = 1
    // The visible index is shifted by the header count so that it indexes into stationRows. With
    // only the header visible, that gives -1.
    LaunchedEffect(listState, stationRows) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
            .distinctUntilChanged()
            .collect { lastVisibleIndex ->
                prefetchStationLogos(context, stationRows, prefetchedLogoUrls, lastVisibleIndex - listHeaderItemCount)
            }
    }
    val shouldScrollToTopState = remember { mutableStateOf(false) }
    var shouldScrollToTop by shouldScrollToTopState
    val searchPlaceholder: String = if (!isGenreCountryFilter && filterMode != "station") {
        when (filterMode) {
            "country" -> stringResource(R.string.search_country_placeholder)
            "genre" -> stringResource(R.string.search_genre_placeholder)
            "language" -> stringResource(R.string.search_language_placeholder)
            else -> stringResource(R.string.search_placeholder)
        }
    } else {
        stringResource(resolveStationSearchPlaceholderRes(filterType))
    }
    val selectedRegionId: Int? = selectedRegion?.id
    val selectedCityId: Int? = selectedCity?.id
    val hasLocationSelection = selectedRegionId != null || selectedCityId != null
    val allStationsSelectedCountryId: Int? = allStationsSelectedCountry?.id
    val hasAllStationsCountrySelection = isAllStationsFilter && allStationsSelectedCountryId != null
    val defaultFilterMode: String = remember(filterType, hasAllStationsCountrySelection) {
        resolveDefaultStationListFilterMode(filterType, hasAllStationsCountrySelection)
    }
    val searchModifier: Modifier = if (isAllStationsFilter) {
        Modifier.onOnboardingAnchor(OnboardingAnchorKey.RADIO_STATIONS_SEARCH)
    } else {
        Modifier
    }
    val filterModeAnchorKey =
        if (isAllStationsFilter) OnboardingAnchorKey.RADIO_STATIONS_FILTER_MODE else OnboardingAnchorKey.COUNTRY_FILTER_MODE_TOGGLE
    val cardAnchorKey =
        if (isAllStationsFilter) OnboardingAnchorKey.RADIO_STATIONS_CARD else OnboardingAnchorKey.COUNTRY_STATION_CARD
    val menuAnchorKey =
        if (isAllStationsFilter) OnboardingAnchorKey.RADIO_STATIONS_MENU else OnboardingAnchorKey.COUNTRY_STATION_MENU
    // Whether a location country is in effect changes the default ordering, the available filter
    // modes and the sort options below.
    val defaultOrdering: String = resolveDefaultStationListOrdering(filterType, effectiveLocationCountryId != null)
    // The scroll is deferred until stations exist, then the flag is cleared. A request made while
    // the list is empty waits for the next non-empty result.
    LaunchedEffect(shouldScrollToTop, stationsCount) {
        if (shouldScrollToTop && stationsCount > 0) {
            listState.scrollToItem(0)
            shouldScrollToTop = false
        }
    }
    val filterModes: List<String> = resolveStationListFilterModes(filterType, effectiveLocationCountryId != null)
    val searchModeOptions = filterModes.map { mode ->
        SearchModeOptionUi(
            mode,
            when (mode) {
                "station" -> stringResource(R.string.tab_all_stations)
                "language" -> stringResource(R.string.filter_mode_languages)
                "genre" -> stringResource(R.string.filter_mode_genres)
                "country" -> stringResource(R.string.filter_mode_countries)
                else -> mode
            }
        )
    }
    val selectedSearchModeOption = searchModeOptions.firstOrNull { it.mode == filterMode }
    val sortOrderings: List<String> = resolveStationListSortOrderings(
        filterType,
        effectiveLocationCountryId != null,
        smartRatingCountryContext != null,
        currentOrdering
    )
    val sortOptions = sortOrderings.map { sortOrdering ->
        when (sortOrdering) {
            "name" -> stringResource(R.string.sort_az_short) to sortOrdering
            "new" -> stringResource(R.string.sort_new) to sortOrdering
            "for_you" -> stringResource(R.string.sort_popularity) to sortOrdering
            else -> stringResource(R.string.sort_popularity) to sortOrdering
        }
    }
    // If the current ordering is not among the offered options, the first option's label is shown.
    val selectedSortLabel: String =
        sortOptions.firstOrNull { it.second == currentOrdering }?.first ?: sortOptions.first().first
    // Auto retry on reconnect only when an error left the list empty and nothing is loading.
    val shouldAutoRetry = networkErrorUiModel != null && stations.isEmpty() && !isLoadingStations

    // The default arguments capture the selection and country context of the current composition.
    fun loadStationsForCurrentFilters(
        orderingOverride: String? = null,
        regionId: Int? = selectedRegionId,
        cityId: Int? = selectedCityId,
        countryContext: String? = smartRatingCountryContext,
    ): Boolean = filteredStationsViewModel.loadStationsFiltered(
        filterType,
        filterName,
        orderingOverride ?: currentOrdering,
        filterId,
        countryId,
        regionId,
        cityId,
        countryContext,
        isGenreBrowse = isGenreBrowseFilter(filterType),
    )

    // A catalog screen forces a catalog refresh. genre_country reloads and then filters by name
    // locally. Other lists with a query run the server search in the given mode, and without a
    // query they do a plain load. The query is trimmed, and a whitespace-only query counts as
    // empty.
    fun reloadStationList(
        orderingOverride: String? = null,
        filterModeOverride: String? = null,
        regionId: Int? = selectedRegionId,
        cityId: Int? = selectedCityId,
    ) {
        val query = searchQuery.trim()
        if (catalogFilters != null) {
            filteredStationsViewModel.loadCatalogStations(catalogFilters, forceRefresh = true)
        } else if (isGenreCountryFilter) {
            loadStationsForCurrentFilters(orderingOverride, regionId, cityId)
            if (query.isNotEmpty()) {
                filteredStationsViewModel.filterStationsByName(query)
            }
        } else if (query.isNotEmpty()) {
            filteredStationsViewModel.searchStationsWithExtraFiltersByMode(
                filterType,
                filterName,
                query,
                filterModeOverride ?: filterMode,
                orderingOverride ?: currentOrdering,
                smartRatingCountryContext,
            )
        } else {
            loadStationsForCurrentFilters(orderingOverride, regionId, cityId)
        }
    }

    // Follows the same branches as reloadStationList, always using the current ordering, mode and
    // location.
    val retryStationList: () -> Unit = {
        if (catalogFilters != null) {
            filteredStationsViewModel.loadCatalogStations(catalogFilters, forceRefresh = true)
        } else if (isGenreCountryFilter) {
            loadStationsForCurrentFilters()
            if (!searchQuery.isBlank()) {
                filteredStationsViewModel.filterStationsByName(searchQuery.trim())
            }
        } else if (!searchQuery.isBlank()) {
            filteredStationsViewModel.searchStationsWithExtraFiltersByMode(
                filterType,
                filterName,
                searchQuery.trim(),
                filterMode,
                currentOrdering,
                smartRatingCountryContext,
            )
        } else {
            loadStationsForCurrentFilters()
        }
    }
    AutoRetryOnNetworkReconnectEffect(shouldAutoRetry, retryStationList)
    // Nothing is loaded yet because saved selections or the smart rating country are still being resolved.
    val isAwaitingInitialLoad = stationsCount == 0 && error == null &&
        (!isStationListFilterSelectionRestored ||
            (filterType == "country" && !isLocationSelectionRestored) ||
            (usesSmartRatingEndpoint && !isSmartRatingCountryContextResolved))
    val showStationsShimmer = stationsCount == 0 && (isLoadingStations || isAwaitingInitialLoad)
    // With no location country, the region and city state is reset. Otherwise the saved region and
    // city for that country are restored. The all-stations list, when not filtered by an explicit
    // country, is reloaded and scrolled up only when restoreLocationFilters returns true.
    LaunchedEffect(effectiveLocationCountryId, uiLang) {
        if (usesCatalogControls) return@LaunchedEffect
        if (effectiveLocationCountryId == null) {
            filteredStationsViewModel.resetLocationFilterState()
            isLocationSelectionRestored = true
            return@LaunchedEffect
        }
        // Cleared while restoring so the main load effect, which is keyed on this flag, waits for
        // the restored region and city.
        isLocationSelectionRestored = false
        val restored = filteredStationsViewModel.restoreLocationFilters(effectiveLocationCountryId, uiLang)
        isLocationSelectionRestored = true
        if (isAllStationsFilter && countryFilterId == null && restored) {
            shouldScrollToTop = true
            reloadStationList()
        }
    }
    // Without a back stack entry, a new SavedStateHandle is used, kept only as long as this
    // remember.
    val catalogSearchState = remember(viewModelStoreOwner) {
        StationCatalogSearchState(
            (viewModelStoreOwner as? NavBackStackEntry)?.savedStateHandle ?: SavedStateHandle()
        )
    }
    val catalogSearchRequest by catalogSearchState.request.collectAsStateWithLifecycle()
    val isCatalogSearchVisible by catalogSearchState.isVisible.collectAsStateWithLifecycle()
    val catalogSearchFocusManager = LocalFocusManager.current
    val catalogSearchKeyboard = LocalSoftwareKeyboardController.current
    val useCatalogTvFocus = rememberShouldUseTvRemoteFocusVisuals()
    // Closing the catalog search drops the query and reloads the unfiltered catalog.
    LaunchedEffect(isCatalogSearchVisible) {
        // Acts only when the search closes after a request was made (catalogSearchRequest above
        // zero) on a catalog screen. The query is cleared and the catalog reloads with an empty
        // query.
        if (!isCatalogSearchVisible && catalogSearchRequest > 0 && catalogFilters != null) {
            // With TV remote focus visuals, focus is kept where it is. Only the keyboard is
            // hidden.
            if (!useCatalogTvFocus) {
                catalogSearchFocusManager.clearFocus()
            }
            catalogSearchKeyboard?.hide()
            filteredStationsViewModel.clearSearchQuery()
            filteredStationsViewModel.loadCatalogStations(catalogFilters, "")
        }
    }
    // Voice input is used only on catalog screens. Elsewhere the spoken text is dropped.
    val launchVoiceSearch = rememberVoiceSearchLauncher { spokenText ->
        if (catalogFilters != null) {
            val query = spokenText.trim()
            filteredStationsViewModel.updateSearchQuery(query)
            shouldScrollToTop = true
            filteredStationsViewModel.loadCatalogStations(catalogFilters, query, true)
        }
    }
    val topBar: @Composable () -> Unit = {
        FilteredStationsTopBar(
            catalogFilters,
            filteredStationsViewModel,
            filterType,
            catalogFiltersViewModel,
            searchQuery,
            launchVoiceSearch,
            showStationsShimmer,
            stationsCount,
            isStationTopicFilter,
            metrics,
            effectiveLocationCountryId,
            isAllStationsFilter,
            selectedSortLabel,
            hasAllStationsCountrySelection,
            selectedRegionId,
            selectedCityId,
            defaultOrdering,
            hasLocationSelection,
            uiLang,
            filterId,
            countryId,
            defaultCountry,
            usesSmartRatingEndpoint,
            currentOrderingState,
            filterModeState,
            allStationsSelectedCountry,
            defaultFilterMode,
            stationListFilterKey,
            forceGlobalAllStations,
            scope,
            stationListFilterSelectionRepository,
            smartRatingCountryContext,
            isGenreCountryFilter,
            filterName,
            isFilterPanelVisible,
            catalogSearchRequest,
            shouldScrollToTopState,
            error,
            stationTopic,
            searchModifier,
            selectedSearchModeOption,
            searchPlaceholder,
            filterModeAnchorKey,
            showSearchModeSheetState,
            regions,
            isRegionsLoading,
            isRegionsLoadingMore,
            regionsError,
            selectedRegion,
            selectedCity,
            locationSheetTypeState,
            showSortSheetState,
        )
    }
    if (catalogFiltersViewModel != null) {
        StationCatalogFilterSheet(catalogFiltersViewModel)
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
    ) {
        val favoriteIds by favoriteStationsViewModel.favoriteIds.collectAsState()
        // A hash set gives constant-time favorite lookups for each row.
        val favoriteIdSet = remember(favoriteIds) { favoriteIds.toHashSet() }
        val folders by favoriteStationsViewModel.folders.collectAsState()
        val addToFolderDialogState = rememberAddToFavoritesFolderDialogHostState(favoriteStationsViewModel, api)
        val errorMessage = error
        Box {
            val stationShimmerCount = rememberVisibleStationShimmerCount(132.dp, 8)
            // Priority order: the shimmer first, then the network error while the list is empty,
            // then any other error message.
            val stationsStatusContent: (@Composable () -> Unit)? = when {
                showStationsShimmer -> @Composable {
                    StationListShimmer(stationShimmerCount)
                }
                networkErrorUiModel != null && stationsCount == 0 -> @Composable {
                    FilteredStationsNetworkErrorContent(networkErrorUiModel, retryStationList, openNetworkSettings)
                }
                errorMessage != null -> @Composable {
                    FilteredStationsErrorContent(errorMessage)
                }
                else -> null
            }
            StationCatalogSearchChrome(
                catalogFilters != null && isCatalogSearchVisible,
                catalogSearchRequest,
                searchQuery,
                filteredStationsViewModel::updateSearchQuery,
                {
                    if (catalogFilters != null) {
                        shouldScrollToTop = true
                        filteredStationsViewModel.loadCatalogStations(catalogFilters, searchQuery.trim(), true)
                    }
                },
                {
                    filteredStationsViewModel.clearSearchQuery()
                    if (catalogFilters != null) {
                        filteredStationsViewModel.loadCatalogStations(catalogFilters, "")
                    }
                },
                launchVoiceSearch,
                { listState.requestScrollToItem(0) },
            ) {
                FilteredStationsStationList(
                    showStationsShimmer,
                    errorMessage,
                    stationRows,
                    favoriteIdSet,
                    adInsertionIndexes,
                    adSlots,
                    listState,
                    topBar,
                    stationsStatusContent,
                    cardAnchorKey,
                    menuAnchorKey,
                    isLoadingStations,
                    stationsCount,
                    favoriteStationsViewModel,
                    api,
                    stations,
                    addToFolderDialogState,
                    historyViewModel,
                    filterType,
                    filterId,
                    countryId,
                    radioPlayerViewModel,
                    filteredStationsViewModel,
                    navController,
                    stationInfoViewModel,
                    setStationInfoHeader,
                    setSelectedStationId,
                    currentStationId,
                    ads,
                )
            }
            ScrollToTopFab(listState, Modifier.align(Alignment.BottomEnd), 16.dp)
            AddToFavoritesFolderDialogHost(addToFolderDialogState, folders)
            if (isSyncing) {
                Box(
                    modifier = Modifier.fillMaxSize().background(Color(0x80000000)),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }
        }
        // Dismissing clears the selected id, the header and the loaded info together, so reopening
        // the same station loads again.
        if (stationInfoHeader != null) {
            StationInfoBottomSheet(
                stationInfoHeader,
                stationInfoUiState,
                stationInfoSheetState,
                {
                    setSelectedStationId(null)
                    setStationInfoHeader(null)
                    stationInfoViewModel.clearStationInfo()
                },
            )
        }
        // Shown only when the current filter mode matches one of the offered modes.
        if (showSearchModeSheet && selectedSearchModeOption != null) {
            AppActionBottomSheet(
                stringResource(R.string.search_mode_selector_cd),
                { showSearchModeSheet = false },
            ) {
                SearchModeSheetContent(
                    searchModeOptions,
                    filterModeState,
                    currentOrderingState,
                    allStationsSelectedCountry,
                    defaultFilterMode,
                    stationListFilterKey,
                    isAllStationsFilter,
                    forceGlobalAllStations,
                    filterType,
                    scope,
                    stationListFilterSelectionRepository,
                    filteredStationsViewModel,
                    selectedRegionId,
                    selectedCityId,
                    smartRatingCountryContext,
                    filterName,
                    filterId,
                    countryId,
                    showSearchModeSheetState,
                    locationSheetTypeState,
                    shouldScrollToTopState,
                )
            }
        }
        if (showSortSheet) {
            AppActionBottomSheet(
                stringResource(R.string.sort_cd),
                { showSortSheet = false },
            ) {
                SortSheetContent(
                    sortOptions,
                    currentOrderingState,
                    filterModeState,
                    allStationsSelectedCountry,
                    defaultFilterMode,
                    stationListFilterKey,
                    isAllStationsFilter,
                    forceGlobalAllStations,
                    filterType,
                    scope,
                    stationListFilterSelectionRepository,
                    selectedRegionId,
                    selectedCityId,
                    smartRatingCountryContext,
                    catalogFilters,
                    filteredStationsViewModel,
                    isGenreCountryFilter,
                    filterName,
                    filterId,
                    countryId,
                    searchQuery,
                    showSortSheetState,
                    shouldScrollToTopState,
                )
            }
        }
        if (locationSheetType != LocationSheetType.None) {
            val locationOptions: List<LocationOptionUi> = when (locationSheetType) {
                LocationSheetType.Country -> allStationsCountries.map { LocationOptionUi(it.id, it.name) }
                LocationSheetType.Region -> regions.map { LocationOptionUi(it.id, it.name) }
                LocationSheetType.City -> cities.map { LocationOptionUi(it.id, it.name) }
                LocationSheetType.None -> emptyList()
            }
            val selectedLocationId: Int? = when (locationSheetType) {
                LocationSheetType.Country -> allStationsSelectedCountryId
                LocationSheetType.Region -> selectedRegionId
                LocationSheetType.City -> selectedCityId
                LocationSheetType.None -> null
            }
            val isLocationLoading = when (locationSheetType) {
                LocationSheetType.Country -> isAllStationsCountriesLoading
                LocationSheetType.Region -> isRegionsLoading
                LocationSheetType.City -> isCitiesLoading
                LocationSheetType.None -> false
            }
            val locationError: String? = when (locationSheetType) {
                LocationSheetType.Country -> allStationsCountriesError
                LocationSheetType.Region -> regionsError
                LocationSheetType.City -> citiesError
                LocationSheetType.None -> null
            }
            val hasMoreLocations = when (locationSheetType) {
                LocationSheetType.Country -> hasMoreAllStationsCountries
                LocationSheetType.Region -> hasMoreRegions
                LocationSheetType.City -> hasMoreCities
                LocationSheetType.None -> false
            }
            val isLocationLoadingMore = when (locationSheetType) {
                LocationSheetType.Country -> isAllStationsCountriesLoadingMore
                LocationSheetType.Region -> isRegionsLoadingMore
                LocationSheetType.City -> isCitiesLoadingMore
                LocationSheetType.None -> false
            }
            val locationTitle = when (locationSheetType) {
                LocationSheetType.Country -> stringResource(R.string.filter_countries_title)
                LocationSheetType.Region -> stringResource(R.string.filter_regions_title)
                LocationSheetType.City -> stringResource(R.string.filter_locations_title)
                LocationSheetType.None -> ""
            }
            val locationEmptyText = when (locationSheetType) {
                LocationSheetType.Country -> stringResource(R.string.filter_countries_empty)
                LocationSheetType.Region -> stringResource(R.string.filter_regions_empty)
                LocationSheetType.City -> stringResource(R.string.filter_locations_empty)
                LocationSheetType.None -> ""
            }
            val locationSearchEmptyText = when (locationSheetType) {
                LocationSheetType.Country -> stringResource(R.string.filter_countries_search_empty)
                LocationSheetType.Region -> stringResource(R.string.filter_regions_search_empty)
                LocationSheetType.City -> stringResource(R.string.filter_locations_search_empty)
                LocationSheetType.None -> ""
            }
            val locationSearchPlaceholder = when (locationSheetType) {
                LocationSheetType.Country -> stringResource(R.string.filter_countries_search_placeholder)
                LocationSheetType.Region -> stringResource(R.string.filter_regions_search_placeholder)
                LocationSheetType.City -> stringResource(R.string.filter_locations_search_placeholder)
                LocationSheetType.None -> ""
            }
            val allLocationsLabel: String? = when (locationSheetType) {
                LocationSheetType.Country -> stringResource(R.string.filter_all_countries)
                LocationSheetType.Region -> stringResource(R.string.filter_all_regions)
                LocationSheetType.City -> stringResource(R.string.filter_all_locations)
                LocationSheetType.None -> null
            }
            // Region search is scoped to the location country, and city search also to the
            // selected region.
            val onLocationSearch: ((String) -> Unit)? = when (locationSheetType) {
                LocationSheetType.Country -> { query ->
                    filteredStationsViewModel.searchAllStationsCountries(query, uiLang)
                }
                LocationSheetType.Region -> { query ->
                    filteredStationsViewModel.searchRegions(effectiveLocationCountryId, query, uiLang)
                }
                LocationSheetType.City -> { query ->
                    filteredStationsViewModel.searchCities(effectiveLocationCountryId, selectedRegionId, query, uiLang)
                }
                LocationSheetType.None -> null
            }
            LocationSelectionSheet(
                locationTitle,
                locationOptions,
                selectedLocationId,
                isLocationLoading,
                isLocationLoadingMore,
                hasMoreLocations,
                locationError,
                locationEmptyText,
                locationSearchEmptyText,
                locationSearchPlaceholder,
                allLocationsLabel,
                locationSheetType == LocationSheetType.Region,
                locationSheetState,
                {
                    when (locationSheetType) {
                        LocationSheetType.Country -> filteredStationsViewModel.loadAllStationsCountries(uiLang)
                        LocationSheetType.Region -> filteredStationsViewModel.loadRegions(effectiveLocationCountryId, uiLang)
                        LocationSheetType.City ->
                            filteredStationsViewModel.loadCities(effectiveLocationCountryId, selectedRegionId, uiLang)
                        LocationSheetType.None -> Unit
                    }
                },
                {
                    when (locationSheetType) {
                        LocationSheetType.Country -> filteredStationsViewModel.loadMoreAllStationsCountries()
                        LocationSheetType.Region -> filteredStationsViewModel.loadMoreRegions()
                        LocationSheetType.City -> filteredStationsViewModel.loadMoreCities()
                        LocationSheetType.None -> Unit
                    }
                },
                onLocationSearch,
                {
                    // Read the sheet type before resetting it. locationSheetType is backed by
                    // state, so reading it after the reset would give None and the when would do
                    // nothing.
                    val sheetType = locationSheetType
                    locationSheetType = LocationSheetType.None
                    when (sheetType) {
                        // Choosing "all" clears that level's selection, then the list is reloaded
                        // and scrolled up.
                        LocationSheetType.Country -> filteredStationsViewModel.clearAllStationsCountryFilter()
                        LocationSheetType.Region -> filteredStationsViewModel.selectRegion(null)
                        LocationSheetType.City -> filteredStationsViewModel.selectCity(null)
                        LocationSheetType.None -> Unit
                    }
                    shouldScrollToTop = true
                    reloadStationList()
                },
                { option ->
                    val sheetType = locationSheetType
                    locationSheetType = LocationSheetType.None
                    when (sheetType) {
                        // Uses the loaded country when present. Otherwise a CountryDto is built
                        // from the option's id and name.
                        LocationSheetType.Country -> filteredStationsViewModel.applyAllStationsCountryFilter(
                            allStationsCountries.firstOrNull { it.id == option.id }
                                ?: CountryDto(option.id, option.name, 0)
                        )
                        // An id not found in the loaded list selects null, which clears the
                        // selection.
                        LocationSheetType.Region ->
                            filteredStationsViewModel.selectRegion(regions.firstOrNull { it.id == option.id })
                        LocationSheetType.City ->
                            filteredStationsViewModel.selectCity(cities.firstOrNull { it.id == option.id })
                        LocationSheetType.None -> Unit
                    }
                    shouldScrollToTop = true
                    reloadStationList()
                },
                { locationSheetType = LocationSheetType.None },
            )
        }
    }
}
