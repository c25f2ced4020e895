/*
 * Renders a paged, filterable list of radio stations for one route filter (all stations, country,
 * genre, genre with country, language, station topic and others), and holds the pure helpers that
 * pick its orderings, search modes, view-model keys and country contexts. FilteredStationsScreen
 * gets a FilteredStationsViewModel keyed by the filter and collects its flows. Several
 * LaunchedEffects first restore saved orderings, modes and locations and resolve the smart-rating
 * country; only after that do they start a load. The top bar, sort sheet, search-mode sheet and
 * location sheet share MutableState holders for ordering, mode, open sheet and scroll-to-top, and
 * save changes through persistStationListFilterSelection. The location sheet filters its options
 * locally by accent-insensitive ranked matching and asks the view model for more pages as its end
 * comes into view.
 */
package com.garrorel.pcradio.ui.screens

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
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
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.dto.StationTopicDto
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.ads.GetNativeAdUnitIdUseCase
import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.filter.StationListFilterSelection
import com.garrorel.pcradio.domain.filter.StationListFilterSelectionRepository
import com.garrorel.pcradio.domain.location.City
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.location.Region
import com.garrorel.pcradio.domain.network.NetworkRequestError
import com.garrorel.pcradio.domain.network.NetworkStatus
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.player.StationPlayerStateFactory
import com.garrorel.pcradio.ui.ads.LocalAdProviderKind
import com.garrorel.pcradio.ui.ads.LocalAdsEnabled
import com.garrorel.pcradio.ui.ads.NativeAdCard
import com.garrorel.pcradio.ui.ads.NativeAdPayload
import com.garrorel.pcradio.ui.ads.NativeAdsPrefetchEffect
import com.garrorel.pcradio.ui.ads.StationItemsWithNativeAdsList
import com.garrorel.pcradio.ui.ads.buildStationListItemKey
import com.garrorel.pcradio.ui.ads.rememberNativeAdListState
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHost
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.AppActionBottomSheet
import com.garrorel.pcradio.ui.components.AppActionBottomSheetItem
import com.garrorel.pcradio.ui.components.AppDropdownFilterChip
import com.garrorel.pcradio.ui.components.AppFilterClearButton
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.components.AppInlineError
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.AppPickerBottomSheet
import com.garrorel.pcradio.ui.components.AppPickerSelectionListItem
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.components.AutoRetryOnNetworkReconnectEffect
import com.garrorel.pcradio.ui.components.FastStationCard
import com.garrorel.pcradio.ui.components.NetworkErrorScreen
import com.garrorel.pcradio.ui.components.NetworkErrorUiModel
import com.garrorel.pcradio.ui.components.ScrollToTopFab
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.StationInfoBottomSheet
import com.garrorel.pcradio.ui.components.StationInfoSheetHeader
import com.garrorel.pcradio.ui.components.StationLogoImage
import com.garrorel.pcradio.ui.components.StationShimmerCard
import com.garrorel.pcradio.ui.components.StationUi
import com.garrorel.pcradio.ui.components.StationUniversalSearchBar
import com.garrorel.pcradio.ui.components.appTvFocusOutline
import com.garrorel.pcradio.ui.components.primaryCtaButtonWidth
import com.garrorel.pcradio.ui.components.rememberAddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.rememberDeferUncachedStationLogoLoading
import com.garrorel.pcradio.ui.components.rememberNetworkStatus
import com.garrorel.pcradio.ui.components.rememberOpenNetworkSettingsAction
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.components.rememberVisibleStationShimmerCount
import com.garrorel.pcradio.ui.components.resolveNetworkErrorUiModel
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.model.stationGenreSummary
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.appContentCardSurface
import com.garrorel.pcradio.ui.voice.rememberVoiceSearchLauncher
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModel
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModelFactory
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModelFactory
import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import java.text.Normalizer
import java.util.Locale
import kotlin.comparisons.compareBy
import kotlin.text.Regex
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Splits an already normalized location name into words on runs of whitespace, hyphens,
 * parentheses, slashes, colons and commas, so a query can match the start of any word (rank 2 in
 * buildLocationOptionMatch).
 */
private val LOCATION_OPTION_SEARCH_DELIMITERS = Regex("[\\s\\-()/:,]+")




/**
 * Orderings accepted when a saved selection is restored; a stored ordering outside this set is
 * ignored and the current ordering stays as it is.
 */
val StationListOrderingValues = setOf("for_you", "rating", "new", "name")

/**
 * Screen entry point: wires the filter view model, catalog filters, ads, favorites and station
 * info to one lazy list with a header top bar, and decides when loading may start.
 */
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
    // Only the playing station's id is observed, and distinctUntilChanged drops emissions where
    // the id stays the same, so rows recompose only when a different station starts or playback
    // clears to null.
    val currentStationIdFlow = remember(radioPlayerViewModel) {
        radioPlayerViewModel.currentStation.map { it?.id }.distinctUntilChanged()
    }
    // Starts as null until the flow emits, so no row is marked as playing on the first frame.
    val currentStationId by currentStationIdFlow.collectAsState(initial = null)
    // Each distinct filter gets its own view model in the store owner, e.g. type "genre", id 5, no
    // country, not global gives "filtered_stations:genre:5::false"; returning to the same filter
    // reuses the existing instance and its loaded pages.
    val viewModelKey = remember(filterType, filterId, countryId, forceGlobalAllStations) {
        resolveFilteredStationsViewModelKey(filterType, filterId, countryId, forceGlobalAllStations)
    }
    // Built on every recomposition, but viewModel() only calls it when no instance exists yet for
    // the key.
    val factory = FilteredStationsViewModelFactory(repository, locationFilterRepository, filterPanelVisibilityRepository)
    val filteredStationsViewModel: FilteredStationsViewModel = viewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        key = viewModelKey,
        factory = factory,
    )
    // Keyed on Unit, so folders are requested once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        favoriteStationsViewModel.loadFolders()
    }
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Recomputed only when the screen size changes, e.g. on rotation.
    val metrics = remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        resolveFilteredStationsHeaderMetrics(
            containerWidthPx = configuration.screenWidthDp,
            containerHeightPx = configuration.screenHeightDp,
        )
    }
    // Read on every recomposition; effects keyed on uiLang rerun the title, location and country
    // requests when the app language changes.
    val uiLang: String = LocaleUtils.preferredLang(context)
    val stations by filteredStationsViewModel.stations.collectAsState()
    val stationTopic by filteredStationsViewModel.stationTopic.collectAsState()
    val stationsCount = stations.size
    // Rows, including resolved logo URLs, are rebuilt only when the view model emits a new
    // stations list.
    val stationRows = remember(stations) { stations.map { it.toFilteredStationRowUi() } }
    val app = context.applicationContext as PCRadioApp
    val adsEnabled = LocalAdsEnabled.current
    val adProviderKind = LocalAdProviderKind.current
    val nativeAdsViewModel: NativeAdsViewModel = viewModel(factory = NativeAdsViewModelFactory(app.nativeAdCache))
    val ads by nativeAdsViewModel.ads.collectAsState()
    // Resolved only when ads are on; otherwise the id stays blank, and showNativeAds below
    // requires a non-blank id.
    val nativeAdUnitId: String = remember(adsEnabled, adProviderKind) {
        if (adsEnabled) GetNativeAdUnitIdUseCase(app.adUnitIdsRepository).execute() else ""
    }
    // Native ads appear only for these five filter types, and only with ads on and a non-blank
    // unit id.
    val showNativeAds = remember(filterType, nativeAdUnitId, adsEnabled) {
        adsEnabled && !nativeAdUnitId.isBlank() && setOf(
            "all_stations", "country", "genre", "language", "station_topic"
        ).contains(filterType)
    }
    // Ad list state is keyed by filter type through the last argument, so each filter type keeps
    // its own ad slot state.
    val nativeAdListState = rememberNativeAdListState(
        stationsCount,
        nativeAdUnitId,
        24,
        3,
        "filtered_$filterType",
    )
    // With ads hidden both lists are empty, so the station list renders plain rows and the
    // prefetch effect gets no slots.
    val adInsertionIndexes = if (showNativeAds) nativeAdListState.insertionIndexes else emptyList()
    val adSlots = if (showNativeAds) nativeAdListState.slots else emptyList()
    // Both the filter-type check and the ad list state's own flag must allow ads.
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
    // Present only when the view model reports an error; the device's network status decides
    // between the no-connection and the server-error presentation.
    val networkErrorUiModel = if (error == null) {
        null
    } else {
        resolveNetworkErrorUiModel(
            if (networkStatus is NetworkStatus.Unavailable) NetworkRequestError.NoConnection else NetworkRequestError.ServerError(0)
        )
    }
    val stationInfoUiState by stationInfoViewModel.uiState.collectAsState()
    val stationInfoSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Header of the station-info sheet; the sheet is composed only while it is non-null, and a row
    // tap sets it together with selectedStationId.
    val (stationInfoHeader, setStationInfoHeader) = remember {
        mutableStateOf<StationInfoSheetHeader?>(
            null
        )
    }
    // Setting an id starts the info request in the effect below; clearing it to null on dismiss
    // lets a tap on the same station start it again, since the effect only reruns when the id
    // changes.
    val (selectedStationId, setSelectedStationId) = remember { mutableStateOf<Int?>(null) }
    val locationSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val locationSheetTypeState = remember { mutableStateOf(LocationSheetType.None) }
    var locationSheetType by locationSheetTypeState
    LaunchedEffect(selectedStationId) {
        if (selectedStationId != null) {
            // Let the sheet open before the info request starts.
            withFrameNanos { }
            // Runs only for a non-null id; a new id cancels a pending request for the previous one
            // because the effect restarts.
            stationInfoViewModel.loadStationInfo(selectedStationId)
        }
    }
    val listState = rememberLazyListState()
    val searchQuery by filteredStationsViewModel.searchQuery.collectAsState()
    // A blank route ordering becomes the filter's default, then "rating" is mapped to "for_you"
    // for smart filter types, e.g. genre with "rating" gives "for_you" and station_topic with a
    // blank ordering gives "rating".
    val initialOrdering = remember(filterType, ordering) {
        normalizeStationListOrderingForFilter(
            filterType,
            if (ordering.isBlank()) resolveDefaultStationListOrdering(filterType, false) else ordering
        )
    }
    // Reset to the initial ordering whenever the filter identity changes; the top bar and both
    // sheets write it directly, and the restore effect may overwrite it with a saved value.
    val currentOrderingState = remember(filterType, filterId, filterName, countryId, initialOrdering) {
        mutableStateOf(initialOrdering)
    }
    var currentOrdering by currentOrderingState
    val showSortSheetState = remember { mutableStateOf(false) }
    var showSortSheet by showSortSheetState
    val showSearchModeSheetState = remember { mutableStateOf(false) }
    var showSearchModeSheet by showSearchModeSheetState
    // genre_country lists have no search modes and filter loaded stations by name locally instead
    // of searching the server.
    val isGenreCountryFilter = filterType == "genre_country"
    val isAllStationsFilter = filterType == "all_stations"
    val isStationTopicFilter = filterType == "station_topic"
    // Catalog-controlled lists load through loadCatalogStations and skip the saved-selection,
    // location and classic load effects below.
    val usesCatalogControls = isAllStationsFilter || isGenreBrowseFilter(filterType)
    // Exists only for catalog-controlled lists; for genre browse routes it is seeded from the
    // route's filter and country arguments with the initial ordering, and it receives the two
    // query callbacks of the filter view model.
    val catalogFiltersViewModel = if (usesCatalogControls) {
        val initialCatalogFilters = if (isGenreBrowseFilter(filterType)) {
            // countryName is read from the back stack entry's arguments; when the owner is not a
            // back stack entry it is missing and an empty name is passed.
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
    // Null whenever catalog controls are off; the reload, retry, voice and catalog search paths
    // all branch on this null.
    val catalogFilters = catalogFiltersViewModel?.filters?.collectAsState()?.value
    // A request waiting in the back stack entry's saved state under this key; while it is non-null
    // the catalog load effect below does not load.
    val pendingCatalogRequest = (viewModelStoreOwner as? NavBackStackEntry)?.savedStateHandle
        ?.getStateFlow<String?>("station_catalog_request", null)
        ?.collectAsState()
        ?.value
    // Defaults to true without a catalog view model so the loading flag is not held back.
    val areCatalogFiltersRestored: Boolean = catalogFiltersViewModel?.isRestored?.collectAsState()?.value ?: true
    // The same five types isSmartStationListFilterType accepts; these lists need a resolved
    // country context before loading.
    val usesSmartRatingEndpoint =
        filterType == "all_stations" || filterType == "country" || filterType == "genre" || filterType == "genre_country" || filterType == "language"
    val defaultCountryFlow = remember(app) {
        ObserveDefaultCountryUseCase(app.settingsRepository).invoke()
    }
    val defaultCountry by defaultCountryFlow.collectAsState(initial = null)
    // A country id from the route counts only for the country filter and only when positive.
    val countryFilterId: Int? =
        if (filterType == "country" && filterId != null && filterId > 0) filterId else null
    // Forced global all-stations lists ignore any country; otherwise the route's country wins over
    // the country picked in the all-stations sheet. The result drives region and city loading,
    // filter modes and the default ordering.
    val effectiveLocationCountryId: Int? = if (isAllStationsFilter && forceGlobalAllStations) {
        null
    } else {
        countryFilterId ?: allStationsLocationCountryId
    }
    // Catalog lists compute the smart-rating context as all-stations lists do.
    val smartRatingFilterType: String = if (usesCatalogControls) "all_stations" else filterType
    // singleOrNull yields an id only when exactly one catalog country is selected; none or several
    // give null.
    val selectedCountryId: Int? = if (usesCatalogControls) {
        catalogFilters?.selectedCountries?.singleOrNull()?.id
    } else {
        allStationsLocationCountryId
    }
    // Chooses a country from the route or selection by filter type, falling back to the saved
    // default country; null when the smart endpoint is not used or no positive id is found.
    val manualSmartRatingCountryContext: String? = resolveSmartPopularityCountryContext(
        smartRatingFilterType,
        filterId,
        countryId,
        selectedCountryId,
        defaultCountry?.id,
        usesSmartRatingEndpoint
    )
    val availabilityCountryContext by NetworkModule.availabilityCountryContext.collectAsState()
    // A detected IP country is valid only for the manual context, language and IP fingerprint it
    // was detected under; a change in any of them forces a new detection.
    val countryResolutionKey = Triple(manualSmartRatingCountryContext, uiLang, availabilityCountryContext.ipFingerprint)
    var resolvedCountryKey by remember { mutableStateOf<Triple<String?, String?, String?>?>(null) }
    var detectedSmartRatingCountryContext by remember { mutableStateOf<String?>(null) }
    // False only while the smart endpoint is in use, no manual country exists and detection has
    // not finished for the current key, e.g. all stations with no country and no default country,
    // before getCountryByIp returns.
    val isSmartRatingCountryContextResolved =
        !(usesSmartRatingEndpoint && manualSmartRatingCountryContext == null && resolvedCountryKey != countryResolutionKey)
    // A detection stored under an older key is ignored, so a stale country is never sent after the
    // IP or language changes.
    val smartRatingCountryContext: String? = manualSmartRatingCountryContext
        ?: if (resolvedCountryKey == countryResolutionKey) detectedSmartRatingCountryContext else null
    // Catalog lists also count as loading while the country context is unresolved or the catalog
    // filters are not yet restored, which keeps the shimmer visible and paging off.
    val isLoadingStations: Boolean =
        isLoading || (usesCatalogControls && (!isSmartRatingCountryContextResolved || !areCatalogFiltersRestored))
    // Starts at the mode for a list without a chosen country and is reset when the filter identity
    // changes; the restore effect and the search-mode sheet write it later.
    val filterModeState = remember(filterId, filterType, filterName, countryId) {
        mutableStateOf(resolveDefaultStationListFilterMode(filterType, false))
    }
    var filterMode by filterModeState
    // Without a manually chosen country the smart rating falls back to the country of the client IP.
    LaunchedEffect(usesSmartRatingEndpoint, countryResolutionKey) {
        // No detection is needed, but the key is still marked resolved so
        // isSmartRatingCountryContextResolved turns true.
        if (!usesSmartRatingEndpoint || manualSmartRatingCountryContext != null) {
            detectedSmartRatingCountryContext = null
            resolvedCountryKey = countryResolutionKey
            return@LaunchedEffect
        }
        // A non-positive id from the IP lookup counts as no country.
        detectedSmartRatingCountryContext = try {
            repository.getCountryByIp(null, uiLang).id.takeIf { it > 0 }?.toString()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        // Marked resolved after success and failure alike, so a failed lookup unblocks loading
        // with no country context rather than waiting forever.
        resolvedCountryKey = countryResolutionKey
    }
    // Catalog load effect: restarts on any change of filters, country context, readiness flags or
    // pending request.
    LaunchedEffect(
        catalogFilters,
        smartRatingCountryContext,
        isSmartRatingCountryContextResolved,
        areCatalogFiltersRestored,
        pendingCatalogRequest,
    ) {
        // loadCatalogStations is called only after every guard holds; the list jumps to the top
        // only when it returns true.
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
    // When the resolver gives null, no panel visibility is restored.
    val filterPanelKey: String? = FilterPanelKeyResolver.resolve(filterType, filterId)
    // forceGlobalAllStations is a remember key too, so toggling it recomputes the key even though
    // the resolver does not take it.
    val stationListFilterKey: String? = remember(filterType, filterId, countryId, forceGlobalAllStations) {
        StationListFilterKeyResolver.resolve(filterType, filterId, countryId)
    }
    val stationListFilterSelectionRepository = remember(app) { app.stationListFilterSelectionRepository }
    val scope = rememberCoroutineScope()
    // Nothing to restore without a key, so it starts true; with a key it starts false and the
    // restore effect below sets it true.
    var isStationListFilterSelectionRestored by remember(stationListFilterKey) {
        mutableStateOf(stationListFilterKey == null)
    }
    // Publishes the count into the back stack entry's saved state as a string; any exception is
    // swallowed so the screen keeps working.
    LaunchedEffect(resolvedStationsCount) {
        try {
            (viewModelStoreOwner as? NavBackStackEntry)?.savedStateHandle
                ?.set("stations_count", resolvedStationsCount.toString())
        } catch (e: Exception) {
        }
    }
    // Restarts when type, id, name or language change.
    LaunchedEffect(filterType, filterId, filterName, uiLang) {
        filteredStationsViewModel.resolveFilterTitle(filterType, filterId, filterName, uiLang, countryId)
    }
    LaunchedEffect(filterTitle, filterName) {
        // Falls back to the route's filter name while the resolved title is null or blank.
        val title = filterTitle?.takeIf { !it.isBlank() } ?: filterName
        try {
            (viewModelStoreOwner as? NavBackStackEntry)?.savedStateHandle?.set("filter_title", title)
        } catch (e: Exception) {
        }
    }
    // Only a country filter with a positive route id must wait for restoreLocationFilters before
    // its first load.
    var isLocationSelectionRestored by remember(filterType, countryFilterId) {
        mutableStateOf(filterType != "country" || countryFilterId == null)
    }
    // Only filters with a panel key restore panel visibility.
    LaunchedEffect(filterPanelKey) {
        if (filterPanelKey != null) {
            filteredStationsViewModel.restoreFilterPanelVisibility(filterPanelKey)
        }
    }
    // Restores the saved ordering, filter mode and all-stations country for this list.
    LaunchedEffect(stationListFilterKey, usesCatalogControls, forceGlobalAllStations) {
        // Catalog lists keep their own saved state, so nothing is restored here and the flag is
        // released at once.
        if (usesCatalogControls) {
            isStationListFilterSelectionRestored = true
            return@LaunchedEffect
        }
        if (stationListFilterKey == null) {
            isStationListFilterSelectionRestored = true
            return@LaunchedEffect
        }
        // Held false while the repository is read, so the classic load effect does not start with
        // unrestored values.
        isStationListFilterSelectionRestored = false
        val selection = stationListFilterSelectionRepository.getSelection(stationListFilterKey)
        // A saved ordering is applied only if it is a known value, then mapped for the filter
        // type, e.g. a saved "rating" on a genre list becomes "for_you".
        selection?.ordering
            ?.takeIf { StationListOrderingValues.contains(it) }
            ?.let { currentOrdering = normalizeStationListOrderingForFilter(filterType, it) }
        // A saved mode is applied only if it is allowed for this filter type, judged by whether a
        // country was saved along with it.
        selection?.filterMode
            ?.takeIf { resolveStationListFilterModes(filterType, selection.countryId != null).contains(it) }
            ?.let { filterMode = it }
        // A positive saved country is applied to all-stations lists unless the route forces the
        // global list; the country's name falls back to empty when not saved.
        if (isAllStationsFilter && !forceGlobalAllStations) {
            val savedCountryId = selection?.countryId?.takeIf { it > 0 }
            if (savedCountryId != null) {
                filteredStationsViewModel.applyAllStationsCountryFilter(
                    CountryDto(savedCountryId, selection.countryName ?: "", 0)
                )
            }
        } else if (isAllStationsFilter && forceGlobalAllStations) {
            // Forced global all-stations lists drop any country left in the view model.
            filteredStationsViewModel.clearAllStationsCountryFilter()
        }
        // Releasing the flag reruns the classic load effect, which is keyed on it.
        isStationListFilterSelectionRestored = true
    }
    // Classic load effect for non-catalog lists: reruns on filter identity, ordering, readiness
    // flags and country context, and loads only once all readiness conditions hold.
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
        // Cleared again right before loading so a forced global list never loads with a country
        // left in the view model.
        if (isAllStationsFilter && forceGlobalAllStations) {
            filteredStationsViewModel.clearAllStationsCountryFilter()
        }
        // skipIfSame = true lets the effect rerun freely when only readiness flags change; the
        // call returns true only when the view model actually starts a load.
        val changed = filteredStationsViewModel.loadStationsFiltered(
            filterType,
            filterName,
            currentOrdering,
            filterId,
            countryId,
            selectedRegion?.id,
            selectedCity?.id,
            smartRatingCountryContext,
            catalogFilters = null,
            catalogSubmittedQuery = null,
            skipIfSame = true,
        )
        // Jumps to the top only for a new result set, not when the same parameters were skipped.
        if (changed) {
            listState.scrollToItem(0)
        }
    }
    val hasMore by filteredStationsViewModel.hasMore.collectAsState()
    // Paging effect: restarts when count, loading state or hasMore change so each new page can
    // trigger the next one.
    LaunchedEffect(listState, stationsCount, isLoadingStations, hasMore) {
        // Recomputed on every layout change while scrolling.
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
                // distinctUntilChanged lets only a change to true reach here, so one crossing of
                // the threshold requests one page.
                filteredStationsViewModel.loadNextPage()
            }
        }
    }
    // Preloads ad slots as the list scrolls; when ads are not shown the view model's clear is
    // passed for that case.
    NativeAdsPrefetchEffect(
        listState,
        adSlots,
        nativeAdUnitId,
        shouldShowAds,
        nativeAdsViewModel::preloadSlots,
        nativeAdsViewModel::clear,
        1,
    )
    // URLs already prefetched for this list; a new stationRows list starts with an empty set.
    val prefetchedLogoUrls = remember(stationRows) { LinkedHashSet<String>() }
    // The prefetcher reads the latest stations through this holder without restarting the effect.
    val latestStations = rememberUpdatedState(stations)
    // The list starts with one header item before the station rows.
    val listHeaderItemCount = 1
    LaunchedEffect(listState, stationRows) {
        // Last visible list index minus the one header item gives a station index, e.g. list index
        // 10 becomes station 9.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
            .distinctUntilChanged()
            .map { lastVisibleIndex -> lastVisibleIndex - listHeaderItemCount }
            .collect(LogoPrefetcher(latestStations, prefetchedLogoUrls, context))
    }
    // Set by sheets, location changes and searches; the effect below performs the scroll once rows
    // exist.
    val shouldScrollToTopState = remember { mutableStateOf(false) }
    var shouldScrollToTop by shouldScrollToTopState
    // In a mode other than "station" (and outside genre_country) the search looks up countries,
    // genres or languages, so the placeholder names that mode; otherwise it names stations in this
    // filter.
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
    // The mode saving compares against; it changes when an all-stations country is picked, since
    // those lists drop the "station" mode.
    val defaultFilterMode: String = remember(filterType, hasAllStationsCountrySelection) {
        resolveDefaultStationListFilterMode(filterType, hasAllStationsCountrySelection)
    }
    // Onboarding anchors target the all-stations screen when it is shown, otherwise the country
    // screen's anchors.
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
    // "for_you" for smart filter types, "rating" otherwise; passed to the top bar.
    val defaultOrdering: String = resolveDefaultStationListOrdering(filterType, effectiveLocationCountryId != null)
    // Waits until the reloaded list has rows; while it stays empty the flag stays set and the
    // scroll happens when the first page arrives.
    LaunchedEffect(shouldScrollToTop, stationsCount) {
        if (shouldScrollToTop && stationsCount > 0) {
            listState.scrollToItem(0)
            shouldScrollToTop = false
        }
    }
    // Modes for this filter type; all-stations lists with a country get no "station" mode.
    val filterModes: List<String> = resolveStationListFilterModes(filterType, effectiveLocationCountryId != null)
    // An unknown mode id is shown as its raw id.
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
    // Null when the current mode is not offered, e.g. on genre_country lists, which have no modes;
    // the search-mode sheet is then not shown.
    val selectedSearchModeOption = searchModeOptions.firstOrNull { it.mode == filterMode }
    // Three orderings each time: "for_you" or "rating" by filter type, then "new" and "name".
    val sortOrderings: List<String> = resolveStationListSortOrderings(
        filterType,
        effectiveLocationCountryId != null,
        smartRatingCountryContext != null,
        currentOrdering
    )
    // "rating" falls to the else branch and gets the same popularity label as "for_you".
    val sortOptions = sortOrderings.map { sortOrdering ->
        when (sortOrdering) {
            "name" -> stringResource(R.string.sort_az_short) to sortOrdering
            "new" -> stringResource(R.string.sort_new) to sortOrdering
            "for_you" -> stringResource(R.string.sort_popularity) to sortOrdering
            else -> stringResource(R.string.sort_popularity) to sortOrdering
        }
    }
    // Falls back to the first option when the current ordering is not offered; the list is never
    // empty, so first() cannot throw.
    val selectedSortLabel: String =
        sortOptions.firstOrNull { it.second == currentOrdering }?.first ?: sortOptions.first().first
    // Auto-retry applies only when an error left the list empty and no load is running.
    val shouldAutoRetry = networkErrorUiModel != null && stations.isEmpty() && !isLoadingStations

    // Defaults take this composition's region, city and country context; skipIfSame = false forces
    // a reload even with unchanged parameters.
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
        catalogFilters = null,
        catalogSubmittedQuery = null,
        skipIfSame = false,
    )

    // Reloads through whichever path the current list uses: catalog query, genre_country load plus
    // local name filter, server search by mode, or a plain filtered load.
    fun reloadStationList(
        orderingOverride: String? = null,
        filterModeOverride: String? = null,
        regionId: Int? = selectedRegionId,
        cityId: Int? = selectedCityId,
    ) {
        // Whitespace-only queries count as empty, so they take the plain load path.
        val query = searchQuery.trim()
        // Catalog lists ignore the overrides and force-refresh their current filters.
        if (catalogFilters != null) {
            filteredStationsViewModel.loadCatalogStations(catalogFilters, forceRefresh = true)
        } else if (isGenreCountryFilter) {
            // genre_country reloads the full list first, then narrows it by name locally when a
            // query is set.
            loadStationsForCurrentFilters(orderingOverride, regionId, cityId)
            if (query.isNotEmpty()) {
                filteredStationsViewModel.filterStationsByName(query)
            }
        } else if (query.isNotEmpty()) {
            // A query in other lists becomes a server search in the chosen mode, with overrides
            // taking precedence over current state.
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

    // Same dispatch as reloadStationList but always with current state; used by the error screen
    // button and by auto-retry after reconnect.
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
    // Calls retryStationList on reconnect only while shouldAutoRetry holds.
    AutoRetryOnNetworkReconnectEffect(shouldAutoRetry, retryStationList)
    // Nothing is loaded yet because saved selections or the smart rating country are still being resolved.
    val isAwaitingInitialLoad = stationsCount == 0 && error == null &&
        (!isStationListFilterSelectionRestored ||
            (filterType == "country" && !isLocationSelectionRestored) ||
            (usesSmartRatingEndpoint && !isSmartRatingCountryContextResolved))
    // The shimmer covers both an active load and the wait for restores or country detection, but
    // only while no rows exist.
    val showStationsShimmer = stationsCount == 0 && (isLoadingStations || isAwaitingInitialLoad)
    // Location effect for non-catalog lists: reruns when the effective country or language
    // changes.
    LaunchedEffect(effectiveLocationCountryId, uiLang) {
        if (usesCatalogControls) return@LaunchedEffect
        // Without a country the region and city state is reset and the country-filter wait is
        // released.
        if (effectiveLocationCountryId == null) {
            filteredStationsViewModel.resetLocationFilterState()
            isLocationSelectionRestored = true
            return@LaunchedEffect
        }
        // Blocks the country filter's first load until the saved region and city are restored.
        isLocationSelectionRestored = false
        val restored = filteredStationsViewModel.restoreLocationFilters(effectiveLocationCountryId, uiLang)
        isLocationSelectionRestored = true
        // For an all-stations list whose country came from the sheet, a successful restore reloads
        // with the restored region and city and jumps to the top.
        if (isAllStationsFilter && countryFilterId == null && restored) {
            shouldScrollToTop = true
            reloadStationList()
        }
    }
    // Kept in the back stack entry's saved state when the owner is one, otherwise in a new handle
    // made here.
    val catalogSearchState = remember(viewModelStoreOwner) {
        StationCatalogSearchState(
            (viewModelStoreOwner as? NavBackStackEntry)?.savedStateHandle ?: SavedStateHandle()
        )
    }
    // Request counter and visibility of the catalog search overlay, read from saved state with
    // lifecycle-aware collection.
    val catalogSearchRequest by catalogSearchState.request.collectAsStateWithLifecycle()
    val isCatalogSearchVisible by catalogSearchState.isVisible.collectAsStateWithLifecycle()
    val catalogSearchFocusManager = LocalFocusManager.current
    val catalogSearchKeyboard = LocalSoftwareKeyboardController.current
    val useCatalogTvFocus = rememberShouldUseTvRemoteFocusVisuals()
    // Closing the catalog search drops the query and reloads the unfiltered catalog.
    LaunchedEffect(isCatalogSearchVisible) {
        // Acts only when the overlay is hidden, the counter is above zero and the list is catalog
        // controlled, so the first composition with a hidden overlay changes nothing.
        if (!isCatalogSearchVisible && catalogSearchRequest > 0 && catalogFilters != null) {
            // Focus clearing is skipped when TV remote focus visuals are used.
            if (!useCatalogTvFocus) {
                catalogSearchFocusManager.clearFocus()
            }
            catalogSearchKeyboard?.hide()
            filteredStationsViewModel.clearSearchQuery()
            filteredStationsViewModel.loadCatalogStations(catalogFilters, "")
        }
    }
    // Spoken text is used only on catalog lists; elsewhere the result is ignored.
    val launchVoiceSearch = rememberVoiceSearchLauncher { spokenText ->
        if (catalogFilters != null) {
            val query = spokenText.trim()
            filteredStationsViewModel.updateSearchQuery(query)
            shouldScrollToTop = true
            filteredStationsViewModel.loadCatalogStations(catalogFilters, query, true)
        }
    }
    // Built as a lambda so the list can place it as its first, header item; the MutableState
    // holders passed in let the top bar change ordering, mode, open sheets and scroll flag
    // directly.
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
    // The catalog filter sheet exists only for catalog-controlled lists.
    if (catalogFiltersViewModel != null) {
        StationCatalogFilterSheet(catalogFiltersViewModel)
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
    ) {
        // Favorites are collected inside the column so their changes recompose the list part only.
        val favoriteIds by favoriteStationsViewModel.favoriteIds.collectAsState()
        // A hash set gives each row a constant-time favorite lookup.
        val favoriteIdSet = remember(favoriteIds) { favoriteIds.toHashSet() }
        val folders by favoriteStationsViewModel.folders.collectAsState()
        // Holds the add-to-folder dialog state, shared by the rows that open it and the host
        // below.
        val addToFolderDialogState = rememberAddToFavoritesFolderDialogHostState(favoriteStationsViewModel, api)
        val errorMessage = error
        Box {
            // Enough shimmer cards to fill the visible height.
            val stationShimmerCount = rememberVisibleStationShimmerCount(132.dp, 8)
            // First match wins: shimmer while waiting, a full network error screen when the list
            // is empty, inline error text otherwise, and null when the list itself should show.
            val stationsStatusContent: (@Composable () -> Unit)? = when {
                showStationsShimmer -> ({
                    StationShimmerList(stationShimmerCount)
                })
                networkErrorUiModel != null && stationsCount == 0 -> ({
                    NetworkErrorScreen(networkErrorUiModel, retryStationList, openNetworkSettings)
                })
                errorMessage != null -> ({
                    StationsErrorText(errorMessage)
                })
                else -> null
            }
            // Overlay chrome for catalog search, shown only for catalog lists with the overlay
            // visible; it wraps the station list as its content.
            StationCatalogSearchChrome(
                catalogFilters != null && isCatalogSearchVisible,
                catalogSearchRequest,
                searchQuery,
                filteredStationsViewModel::updateSearchQuery,
                {
                    // Submitting sends the trimmed query to the catalog and jumps to the top.
                    if (catalogFilters != null) {
                        shouldScrollToTop = true
                        filteredStationsViewModel.loadCatalogStations(catalogFilters, searchQuery.trim(), true)
                    }
                },
                {
                    // Clearing empties the query and reloads the catalog without one.
                    filteredStationsViewModel.clearSearchQuery()
                    if (catalogFilters != null) {
                        filteredStationsViewModel.loadCatalogStations(catalogFilters, "")
                    }
                },
                null,
                { listState.canScrollForward },
            ) {
                // The list gets the header, status content, rows with ad slots and the callbacks
                // that open station info and add favorites.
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
            // Drawn after the list in the Box so the button and dialog sit on top of it.
            ScrollToTopFab(listState, Modifier.align(Alignment.BottomEnd), 16.dp)
            AddToFavoritesFolderDialogHost(addToFolderDialogState, folders)
        }
        // The info sheet exists only while a header is set.
        if (stationInfoHeader != null) {
            StationInfoBottomSheet(
                stationInfoHeader,
                stationInfoUiState,
                stationInfoSheetState,
                {
                    // Clearing the id lets the same station be opened again later, since the load
                    // effect reruns only on a change of id.
                    setSelectedStationId(null)
                    setStationInfoHeader(null)
                    stationInfoViewModel.reset()
                },
            )
        }
        // Also needs a selected option, so lists without modes never open this sheet.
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
        // Sort choices write currentOrderingState and reload inside SortSheetContent.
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
        // Composed only while a sheet type is set; each value below is picked for that type from
        // the matching country, region or city flows.
        if (locationSheetType != LocationSheetType.None) {
            // Country, region and city lists are mapped to the same id-and-name option shape.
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
            // Countries are searched on the server; regions and cities only make sure all pages
            // are loaded for a non-blank query, and the matching itself is local in
            // filterLocationOptions.
            val onLocationSearch: ((String) -> Unit)? = when (locationSheetType) {
                LocationSheetType.Country -> { query ->
                    filteredStationsViewModel.searchAllStationsCountries(query, uiLang)
                }
                // Needs an effective country; without one the search does nothing.
                LocationSheetType.Region -> { query ->
                    if (query.isNotBlank()) effectiveLocationCountryId?.let { filteredStationsViewModel.ensureAllRegionsLoaded(it, uiLang) }
                }
                LocationSheetType.City -> { query ->
                    if (query.isNotBlank()) effectiveLocationCountryId?.let { filteredStationsViewModel.ensureAllCitiesLoaded(it, selectedRegionId, uiLang) }
                }
                LocationSheetType.None -> null
            }
            // Region mode only changes which picker item is used for the rows.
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
                    // Retry reloads the first page of the open list type; regions and cities need
                    // an effective country.
                    when (locationSheetType) {
                        LocationSheetType.Country -> filteredStationsViewModel.loadAllStationsCountries(uiLang)
                        LocationSheetType.Region -> effectiveLocationCountryId?.let { filteredStationsViewModel.loadRegions(it, uiLang) }
                        LocationSheetType.City -> effectiveLocationCountryId?.let {
                            filteredStationsViewModel.loadCities(it, selectedRegionId, uiLang)
                        }
                        LocationSheetType.None -> Unit
                    }
                },
                {
                    // Loads the next page of whichever list the sheet shows.
                    when (locationSheetType) {
                        LocationSheetType.Country -> filteredStationsViewModel.loadNextAllStationsCountries()
                        LocationSheetType.Region -> filteredStationsViewModel.loadNextRegions()
                        LocationSheetType.City -> filteredStationsViewModel.loadNextCities()
                        LocationSheetType.None -> Unit
                    }
                },
                onLocationSearch,
                {
                    // The type is captured before the sheet closes, because closing sets it to
                    // None and the clear action below depends on the old type.
                    val sheetType = locationSheetType
                    locationSheetType = LocationSheetType.None
                    when (sheetType) {
                        // Clearing the country returns the all-stations list to no country.
                        LocationSheetType.Country -> filteredStationsViewModel.clearAllStationsCountryFilter()
                        LocationSheetType.Region -> effectiveLocationCountryId?.let {
                            filteredStationsViewModel.applyRegionFilter(it, null, uiLang, loadCities = true)
                        }
                        LocationSheetType.City -> effectiveLocationCountryId?.let {
                            filteredStationsViewModel.applyCityFilter(it, null)
                        }
                        LocationSheetType.None -> Unit
                    }
                    shouldScrollToTop = true
                    // The selection just set, not the one this composition captured.
                    reloadStationList(
                        regionId = filteredStationsViewModel.selectedRegion.value?.id,
                        cityId = filteredStationsViewModel.selectedCity.value?.id,
                    )
                },
                { option ->
                    val sheetType = locationSheetType
                    // Closing first drops the sheet before the filter and reload run.
                    locationSheetType = LocationSheetType.None
                    when (sheetType) {
                        // When the tapped id is missing from the loaded countries, a CountryDto is
                        // built from the option with a count of 0.
                        LocationSheetType.Country -> filteredStationsViewModel.applyAllStationsCountryFilter(
                            allStationsCountries.firstOrNull { it.id == option.id }
                                ?: CountryDto(option.id, option.name, 0)
                        )
                        LocationSheetType.Region -> effectiveLocationCountryId?.let { id ->
                            filteredStationsViewModel.applyRegionFilter(id, regions.firstOrNull { it.id == option.id }, uiLang, loadCities = true)
                        }
                        LocationSheetType.City -> effectiveLocationCountryId?.let { id ->
                            filteredStationsViewModel.applyCityFilter(id, cities.firstOrNull { it.id == option.id })
                        }
                        LocationSheetType.None -> Unit
                    }
                    shouldScrollToTop = true
                    // The selection just set, not the one this composition captured.
                    reloadStationList(
                        regionId = filteredStationsViewModel.selectedRegion.value?.id,
                        cityId = filteredStationsViewModel.selectedCity.value?.id,
                    )
                },
                { locationSheetType = LocationSheetType.None },
            )
        }
    }
}












/**
 * Forwards the query to the view model as given.
 */
private fun updateSearchQuery(
    model: FilteredStationsViewModel,
    query: String,
) {
    model.updateSearchQuery(query)
}




















// endregion

// region Station list scroller


// endregion

// region Catalog search chrome and list







// endregion

// region Search mode sheet (pure UI)

@Composable
private fun SearchModeSheetContent(
    modes: List<SearchModeOptionUi>,
    filterModeState: MutableState<String>,
    orderingState: MutableState<String>,
    selectedCountry: CountryDto?,
    defaultFilterMode: String,
    filterKey: String?,
    isAllStationsFilter: Boolean,
    forceGlobalAllStations: Boolean,
    filterType: String,
    scope: CoroutineScope,
    selectionRepository: StationListFilterSelectionRepository,
    viewModel: FilteredStationsViewModel,
    regionId: Int?,
    cityId: Int?,
    smartRatingCountryContext: String?,
    filterName: String,
    filterId: Int?,
    countryId: Int?,
    showSearchModeSheet: MutableState<Boolean>,
    locationSheetType: MutableState<LocationSheetType>,
    shouldScrollToTop: MutableState<Boolean>,
) {
    // One radio-button row per mode; tapping always closes the sheet, and only a different mode
    // changes anything.
    modes.forEach { item ->
        AppActionBottomSheetItem(
            text = item.label,
            onClick = {
                showSearchModeSheet.value = false
                if (filterModeState.value != item.mode) {
                    // Written before saving so the saved selection and the reload below both use
                    // the new mode.
                    filterModeState.value = item.mode
                    persistStationListFilterSelection(
                        defaultSearchMode = defaultFilterMode,
                        filterKey = filterKey,
                        useDefaultCountry = isAllStationsFilter,
                        hasUserCountryOverride = forceGlobalAllStations,
                        filterType = filterType,
                        scope = scope,
                        orderingState = orderingState,
                        searchModeState = filterModeState,
                        selectedCountry = selectedCountry,
                        repository = selectionRepository,
                    )
                    // Closes any open location sheet, since its context belongs to the old mode.
                    locationSheetType.value = LocationSheetType.None
                    // The old query and rows are cleared so results of the old mode never show
                    // under the new one.
                    viewModel.clearSearchQuery()
                    viewModel.clearStations()
                    shouldScrollToTop.value = true
                    // Positional arguments: no catalog filters or catalog query, and skipIfSame
                    // false so the reload always runs.
                    viewModel.loadStationsFiltered(
                        filterType, filterName, orderingState.value, filterId, countryId, regionId, cityId,
                        smartRatingCountryContext, null, null, false,
                    )
                }
            },
            selected = item.mode == filterModeState.value,
            role = Role.RadioButton
        )
    }
}



// endregion

// region Source sheet (pure UI)




// endregion

// Stores only the parts of the selection that differ from the list defaults.
private fun persistStationListFilterSelection(
    defaultSearchMode: String?,
    filterKey: String?,
    useDefaultCountry: Boolean,
    hasUserCountryOverride: Boolean,
    filterType: String,
    scope: CoroutineScope,
    orderingState: MutableState<String>,
    searchModeState: MutableState<String>,
    selectedCountry: CountryDto?,
    repository: StationListFilterSelectionRepository,
    ordering: String = orderingState.value,
    searchMode: String = searchModeState.value,
    initialSearchMode: String? = defaultSearchMode
) {
    // Lists without a key are never saved.
    if (filterKey == null) return
    // Callers pass isAllStationsFilter and forceGlobalAllStations here, so a country is saved only
    // for all-stations lists that are not forced global.
    val effectiveCountry = if (useDefaultCountry && !hasUserCountryOverride) selectedCountry else null
    val countryId = effectiveCountry?.id
    // The default ordering is "for_you" for smart filter types and "rating" otherwise.
    val defaultOrdering = resolveDefaultStationListOrdering(filterType, countryId != null)
    // Fields equal to defaults are stored as null, e.g. "for_you" on all stations stores no
    // ordering while "new" stores "new"; a mode equal to the initial mode also stores null.
    val selection = StationListFilterSelection(
        countryId,
        effectiveCountry?.name,
        ordering.takeIf { isStationListOrderingActive(it, defaultOrdering) },
        searchMode.takeIf { it != initialSearchMode }
    )
    // Saved asynchronously on the given scope, so the write stops if that scope is cancelled
    // first.
    scope.launch {
        repository.saveSelection(filterKey, selection)
    }
}



/**
 * Location row used in the location sheet; it renders exactly like RegionPickerItem through
 * PickerSelectionItem.
 */
@Composable
fun LocationPickerItem(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    PickerSelectionItem(
        title,
        selected,
        onClick,
        modifier
    )
}


/** Заглушки-шиммеры на время загрузки списка. */
@Composable
fun StationShimmerList(count: Int) {
    // One full-width shimmer card per count; a count of 0 draws an empty column.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        repeat(count) {
            StationShimmerCard(modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * Shows the message inside the localized error format, in the error color and aligned with the
 * search bar's side padding.
 */
@Composable
fun StationsErrorText(message: String) {
    Text(
        text = stringResource(R.string.error_with_message, message),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = SearchBarTokens.outerHorizontalPadding),
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * Location picker sheet: keeps its own query, filters and ranks the given options locally, delays
 * server-side search, and passes paging, retry, clear and selection back to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LocationSelectionSheet(
    title: String,
    options: List<LocationOptionUi>,
    selectedId: Int?,
    isLoading: Boolean,
    isLoadingMore: Boolean,
    canLoadMore: Boolean,
    errorMessage: String?,
    emptyMessage: String,
    searchEmptyMessage: String,
    searchHint: String,
    actionLabel: String?,
    isRegionMode: Boolean,
    sheetState: androidx.compose.material3.SheetState,
    onRetryClick: () -> Unit,
    onLoadMore: () -> Unit,
    onSearch: ((String) -> Unit)?,
    onClearClick: () -> Unit,
    onOptionClick: (LocationOptionUi) -> Unit,
    onDismiss: () -> Unit
) {
    // Keyed on the title, so a sheet with a different title starts with an empty query.
    val query = remember(title) { mutableStateOf("") }
    // The handler lambda is recreated on each recomposition of the caller; reading it through this
    // holder keeps the delayed search from restarting just for that.
    val onSearchState = rememberUpdatedState(onSearch)
    // Debounce query changes before handing them to the search handler.
    LaunchedEffect(query.value, title, options.size, isLoading, canLoadMore, errorMessage) {
        // Without a handler nothing runs; otherwise each restart waits 250 ms, so only the last of
        // quick changes reaches the handler. New pages or loading changes also restart it and call
        // the handler again with the same query.
        onSearchState.value?.let { searchAction ->
            delay(250)
            searchAction(query.value)
        }
    }
    // Re-filtered when options, selection or query change; derivedStateOf lets readers of the
    // result recompose only when the filtered list changes.
    val filteredOptions = remember(options, selectedId, query.value) {
        derivedStateOf {
            filterLocationOptions(options, selectedId, query.value)
        }
    }
    // The picker sheet owns the query text field and writes every keystroke into the local state.
    AppPickerBottomSheet(
        title = title,
        query = query.value,
        onQueryChanged = { query.value = it },
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        placeholder = searchHint
    ) {
        // hasMorePages is false while a page loads, so the end-of-list trigger cannot request the
        // same page twice; the search hint is turned off here.
        LocationSelectionSheetContent(
            selectedTitle = actionLabel,
            onSelectedClick = onClearClick,
            isRegionMode = isRegionMode,
            selectedId = selectedId,
            isLoading = isLoading,
            errorMessage = errorMessage,
            locations = options,
            emptyMessage = emptyMessage,
            searchEmptyMessage = searchEmptyMessage,
            onLoadMore = onLoadMore,
            hasMorePages = canLoadMore && !isLoadingMore,
            showSearchHint = false,
            locationsState = filteredOptions,
            query = query,
            onLocationSelected = onOptionClick,
            onRetry = onRetryClick,
        )
    }
}

/**
 * Maps the selected flag to the list item's checked state.
 */
@Composable
private fun PickerSelectionItem(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    AppPickerSelectionListItem(
        title = title,
        checked = selected,
        onClick = onClick,
        modifier = modifier
    )
}

/**
 * Region row; it renders exactly like LocationPickerItem.
 */
@Composable
fun RegionPickerItem(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    PickerSelectionItem(title = title, selected = selected, onClick = onClick, modifier = modifier)
}


// Ranks a match: 0 exact, 1 prefix of the whole name, 2 prefix of a word, 3 anywhere else
private fun buildLocationOptionMatch(option: LocationOptionUi, query: String): Pair<LocationOptionUi, LocationOptionMatch>? {
    // The query arrives already normalized, so both sides ignore accents and case.
    val normalizedName = normalizeLocationFilterText(option.name)
    // The match position also acts as a tie-breaker; no occurrence drops the option.
    val index = normalizedName.indexOf(query)
    if (index < 0) return null
    val rank = when {
        normalizedName == query -> 0
        normalizedName.startsWith(query) -> 1
        // Example: "new york" with query "yor" is neither exact nor a prefix of the whole name,
        // but the word "york" starts with it, so rank 2; "ork" would be rank 3.
        LOCATION_OPTION_SEARCH_DELIMITERS.split(normalizedName).any { it.startsWith(query) } -> 2
        else -> 3
    }
    // Rank, position and name length feed the sort in filterLocationOptions.
    return option to LocationOptionMatch(rank, index, normalizedName.length)
}

/**
 * Filters and orders location options for a query, keeping the selected option first when it
 * survives the filter.
 */
fun filterLocationOptions(
    options: List<LocationOptionUi>,
    selectedId: Int?,
    query: String
): List<LocationOptionUi> {
    // Surrounding spaces are ignored; a blank query keeps all options in their loaded order.
    val trimmedQuery = query.trim()
    val filtered =
        if (trimmedQuery.isBlank()) {
            options
        } else {
            // Sorted by rank, then match position, then shorter name, then name, e.g. query "par"
            // orders "Paris" (1,0,5), "Paraná" (1,0,6), then "Oparin" (3,1,6).
            val normalizedQuery = normalizeLocationFilterText(trimmedQuery)
            options
                .mapNotNull { option -> buildLocationOptionMatch(option, normalizedQuery) }
                .sortedWith(
                    compareBy<Pair<LocationOptionUi, LocationOptionMatch>>(
                        { it.second.priority },
                        { it.second.position },
                        { it.second.nameLength },
                        { it.first.name }
                    )
                )
                .map { it.first }
        }
    // The selected option is looked up only among filtered results, so a selection that does not
    // match the query is not added back.
    val selected = selectedId?.let { id -> filtered.firstOrNull { it.id == id } }

    // The selected option, if present, is moved to the top
    return if (selected == null) {
        filtered
    } else {
        // The selected option leads and is removed from its ranked place so it appears once.
        listOf(selected) + filtered.filter { it.id != selectedId }
    }
}




// Content of the location selection bottom sheet.
@Composable
private fun ColumnScope.LocationSelectionSheetContent(
    selectedTitle: String?,
    onSelectedClick: (() -> Unit)?,
    isRegionMode: Boolean,
    selectedId: Int?,
    isLoading: Boolean,
    errorMessage: String?,
    locations: List<LocationOptionUi>,
    emptyMessage: String,
    searchEmptyMessage: String,
    onLoadMore: () -> Unit,
    hasMorePages: Boolean,
    showSearchHint: Boolean,
    locationsState: State<List<LocationOptionUi>>,
    query: MutableState<String>,
    onLocationSelected: (LocationOptionUi) -> Unit,
    onRetry: () -> Unit
) {
    // The "all" row is shown only with both a label and a callback, and is checked when nothing is
    // selected.
    if (selectedTitle != null && onSelectedClick != null) {
        if (isRegionMode) {
            RegionPickerItem(
                selectedTitle,
                selectedId == null,
                onSelectedClick
            )
        } else {
            LocationPickerItem(
                selectedTitle,
                selectedId == null,
                onSelectedClick
            )
        }
    }

    when {
        // Priority: spinner while loading, error with retry when nothing is loaded, empty text
        // when filtering leaves nothing, otherwise the list.
        isLoading -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 0.dp,
                        vertical = FilteredStationsLocationTokens.sheetLoadingPadding
                    ),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }

        // An error with options already loaded falls through to the list, which shows it as an
        // inline pagination error.
        errorMessage != null && locations.isEmpty() -> {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 0.dp,
                        vertical = FilteredStationsLocationTokens.sheetErrorPadding
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = errorMessage,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(modifier = Modifier.height(FilteredStationsLocationTokens.sheetContentSpacing))
                AppTextButton(
                    onClick = onRetry,
                    modifier = Modifier.primaryCtaButtonWidth(),
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colorScheme.primary
                    )
                ) {
                    Text(text = stringResource(R.string.retry))
                }
            }
        }

        // Judged on the filtered list, so a query that matches nothing shows the search-empty
        // text.
        locationsState.value.isEmpty() -> {
            val current = query.value
            val emptyText = resolveLocationSelectionEmptyMessage(
                query = current,
                emptyMessage = emptyMessage,
                searchEmptyMessage = searchEmptyMessage
            )
            Text(
                text = emptyText,
                modifier = Modifier.padding(
                    horizontal = 0.dp,
                    vertical = FilteredStationsLocationTokens.sheetEmptyPadding
                ),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        else -> {
            // List state lives only in this branch, so leaving it for loading or empty text resets
            // the scroll position.
            val listState = rememberLazyListState()
            // The effect calls the latest load-more callback without restarting when only the
            // lambda changes.
            val currentOnLoadMore by rememberUpdatedState(onLoadMore)
            LaunchedEffect(
                listState,
                locationsState.value.size,
                hasMorePages,
                showSearchHint,
                query.value,
                errorMessage
            ) {
                // Requests the next page once the end of the list becomes visible
                snapshotFlow {
                    // The count includes the error and hint items, which are present only when
                    // their conditions already block paging here.
                    val info = listState.layoutInfo
                    val lastVisible = info.visibleItemsInfo.lastOrNull()?.index ?: 0
                    // True when the last item is visible, e.g. index 19 of 20 items; paging stays
                    // off while a query is typed, on error, or without more pages.
                    lastVisible >= info.totalItemsCount - 1 &&
                        hasMorePages &&
                        !showSearchHint &&
                        errorMessage == null &&
                        locationsState.value.isNotEmpty() &&
                        query.value.isBlank()
                }
                    .distinctUntilChanged()
                    .filter { it }
                    .collect { currentOnLoadMore() }
            }

            // Rows, an optional pagination error and an optional hint share one lazy column.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = listState
            ) {
                // Keys are option ids, so ids must be unique within the list because LazyColumn
                // rejects duplicate keys.
                items(
                    count = locationsState.value.size,
                    key = { index -> locationsState.value[index].id }
                ) { index ->
                    val item = locationsState.value[index]
                    val itemId = item.id
                    // A null selection checks no row.
                    val selected = selectedId != null && itemId == selectedId
                    if (isRegionMode) {
                        RegionPickerItem(
                            item.name,
                            selected,
                            { onLocationSelected(item) }
                        )
                    } else {
                        LocationPickerItem(
                            item.name,
                            selected,
                            { onLocationSelected(item) }
                        )
                    }
                }

                // Retrying here calls load-more rather than the first-page retry, so loaded
                // options stay.
                if (errorMessage != null) {
                    item(key = "pagination_error") {
                        AppInlineError(
                            message = errorMessage,
                            onClick = { currentOnLoadMore() }
                        )
                    }
                }

                // Shown only with the hint turned on and an empty query.
                if (showSearchHint && query.value.isBlank()) {
                    item {
                        Text(
                            text = stringResource(R.string.filtered_locations_search_hint),
                            modifier = Modifier.padding(
                                horizontal = 0.dp,
                                vertical = FilteredStationsLocationTokens.sheetEmptyPadding
                            ),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        }
    }
}

// Top-level helpers of the filtered stations screen that filter location options,
// pick list orderings and modes, and map stations to rows and player state.

internal fun resolveFilteredStationsHeaderMetrics(
    containerWidthPx: Int,
    containerHeightPx: Int
): FilteredStationsHeaderMetrics {
    // Landscape with a short height gets a tighter vertical gap
    val compact = containerWidthPx > containerHeightPx && containerHeightPx < 600
    // Example: 800 by 400 is landscape with height under 600, so the search gets 6.dp of top
    // spacing; 400 by 800 gets 8.dp.
    return FilteredStationsHeaderMetrics(
        searchTopSpacing = if (compact) 6.dp else 8.dp,
        filterSectionSpacing = SearchBarTokens.filterSectionSpacing,
        filterRowMinHeight = FilteredStationsLocationTokens.rowMinHeight,
    )
}

/**
 * Whitespace-only queries count as blank and show the plain empty text.
 */
internal fun resolveLocationSelectionEmptyMessage(
    query: String,
    emptyMessage: String,
    searchEmptyMessage: String,
): String {
    return if (query.isBlank()) emptyMessage else searchEmptyMessage
}


// Strips diacritics and lowercases so that matching ignores accents and case
private fun normalizeLocationFilterText(value: String): String {
    // NFD splits accented letters into base letter plus mark and the regex removes the marks, e.g.
    // "São Paulo" becomes "sao paulo"; Locale.ROOT keeps lowercasing independent of the device
    // locale.
    return Normalizer.normalize(value, Normalizer.Form.NFD)
        .replace("\\p{Mn}+".toRegex(), "")
        .lowercase(Locale.ROOT)
}

/**
 * genre_country shares the genre placeholder; any other unlisted type gets the generic station
 * placeholder.
 */
@StringRes
internal fun resolveStationSearchPlaceholderRes(filterType: String): Int = when (filterType) {
    "country" -> R.string.search_station_in_country_placeholder
    "genre" -> R.string.search_station_in_genre_placeholder
    "genre_country" -> R.string.search_station_in_genre_placeholder
    "language" -> R.string.search_station_in_language_placeholder
    else -> R.string.search_stations_placeholder
}

/**
 * These five types use "for_you" instead of "rating" and need a country context before loading.
 */
internal fun isSmartStationListFilterType(filterType: String): Boolean {
    return filterType == "all_stations" ||
        filterType == "country" ||
        filterType == "genre" ||
        filterType == "genre_country" ||
        filterType == "language"
}

/**
 * Gives "for_you" for smart filter types and "rating" for every other type.
 */
internal fun resolveDefaultStationListOrdering(
    filterType: String,
    hasSmartPopularity: Boolean,
): String {
    return if (isSmartStationListFilterType(filterType)) {
        "for_you"
    } else {
        "rating"
    }
}

/**
 * Three orderings each time, e.g. "country" gives for_you, new, name and "station_topic" gives
 * rating, new, name.
 */
internal fun resolveStationListSortOrderings(
    filterType: String,
    hasSmartPopularity: Boolean,
    hasForYouAnonId: Boolean,
    currentOrdering: String?,
): List<String> {
    // Smart types swap "rating" for "for_you"; "new" and "name" are always offered.
    val isSmart = isSmartStationListFilterType(filterType)
    return listOfNotNull(
        "for_you".takeIf { isSmart },
        "rating".takeIf { !isSmart },
        "new",
        "name",
    )
}

/**
 * A null ordering and the default both count as inactive.
 */
internal fun isStationListOrderingActive(
    currentOrdering: String?,
    defaultOrdering: String,
): Boolean {
    return currentOrdering != null && currentOrdering != defaultOrdering
}

/**
 * Only "rating" on smart types is changed; every other value passes through, e.g. "new" stays
 * "new".
 */
internal fun normalizeStationListOrderingForFilter(
    filterType: String,
    ordering: String,
): String {
    if (isSmartStationListFilterType(filterType) && ordering == "rating") {
        return "for_you"
    }
    return ordering
}

/**
 * Modes never include the list's own filter type, e.g. a country list offers genre, language and
 * station; genre_country offers none.
 */
internal fun resolveStationListFilterModes(
    filterType: String,
    hasSmartCountriesPopularity: Boolean,
): List<String> {
    val modes = when (filterType) {
        "genre_country" -> {
            emptyList()
        }

        "country" -> {
            listOf(
                "genre",
                "language",
                "station",
            )
        }

        "language" -> {
            listOf(
                "country",
                "genre",
                "station",
            )
        }

        "genre" -> {
            listOf(
                "country",
                "language",
                "station",
            )
        }

        "all_stations" -> {
            // With a country chosen, all-stations lists drop the plain station mode.
            if (hasSmartCountriesPopularity) {
                listOf(
                    "genre",
                    "language",
                )
            } else {
                listOf(
                    "station",
                    "genre",
                    "language",
                )
            }
        }

        else -> {
            listOf(
                "genre",
                "language",
            )
        }
    }
    return modes
}

/**
 * all_stations gives "genre" with a country and "station" without, genre lists give "country", and
 * every other type gives "genre".
 */
internal fun resolveDefaultStationListFilterMode(
    filterType: String,
    hasSmartCountriesPopularity: Boolean,
): String {
    return if (filterType == "all_stations" && hasSmartCountriesPopularity) {
        "genre"
    } else if (filterType == "all_stations") {
        "station"
    } else if (filterType == "country") {
        "genre"
    } else if (filterType == "genre") {
        "country"
    } else {
        "genre"
    }
}

/**
 * Called with the route's initial count and the loaded total.
 */
internal fun resolveTopBarStationsCount(
    filterType: String,
    filterModeCount: Int,
    filterTypeCount: Int,
): Int {
    return when {
        // Language lists prefer a positive initial count, e.g. initial 120 and total 80 give 120.
        filterType == "language" && filterModeCount > 0 -> filterModeCount
        // Otherwise a positive total wins; with total 0, an initial 50 gives 50 and an initial 0
        // gives 0.
        filterTypeCount > 0 || filterModeCount == 0 -> filterTypeCount
        else -> filterModeCount
    }
}

/**
 * Maps a station DTO to a row, building the StationUi shown by the card with a genre summary as
 * its description.
 */
private fun StationDto.toFilteredStationRowUi(): FilteredStationRowUi {
    // Values starting with "http" (http and https alike) are used as given; others are resolved
    // against the media base by NetworkModule.
    val resolvedLogoUrl = if (logo_file_name_url.startsWith("http")) {
        logo_file_name_url
    } else {
        NetworkModule.resolveMediaUrl(logo_file_name_url)
    }

    return FilteredStationRowUi(
        id = id,
        name = name,
        station = StationUi(
            id = id,
            name = name,
            logoUrl = resolvedLogoUrl,
            description = genres.stationGenreSummary { it.name },
            streamUrl = stream_url_1,
        ),
        logoUrl = resolvedLogoUrl,
        streamUrl1 = stream_url_1,
        streamUrl2 = stream_url_2,
        streamUrl3 = stream_url_3,
        streamBitrate1Kbps = stream_bitrate_1,
        streamBitrate2Kbps = stream_bitrate_2,
        streamBitrate3Kbps = stream_bitrate_3,
    )
}


/**
 * Joins the parts with colons, and null ids become empty parts, e.g. "country", 12, null, true
 * gives "filtered_stations:country:12::true".
 */
internal fun resolveFilteredStationsViewModelKey(
    filterType: String,
    filterModeId: Int?,
    filterTypeId: Int?,
    smartPopularityApproved: Boolean
): String {
    // An empty part keeps the position of the following fields stable, so keys for different
    // filters do not collide.
    val modeId = filterModeId?.toString().orEmpty()
    val typeId = filterTypeId?.toString().orEmpty()

    return listOf(
        "filtered_stations",
        filterType,
        modeId,
        typeId,
        smartPopularityApproved.toString()
    ).joinToString(":")
}


/**
 * Picks the country id the smart rating uses for this filter type, as a string, or null.
 */
internal fun resolveSmartPopularityCountryContext(
    filterType: String,
    countryFilterId: Int?,
    genreCountryFilterId: Int?,
    allStationsCountryId: Int?,
    stationsFilterTypeId: Int?,
    canUseSmartCountriesPopularity: Boolean
): String? {
    // Lists that do not use the smart endpoint get no context at all.
    if (!canUseSmartCountriesPopularity) {
        return null
    }

    // Falls back to the stations filter id when the filter type gives no positive country id
    return (when (filterType) {
        "country" ->
            countryFilterId.takeIf { it != null && it > 0 }

        "genre", "genre_country" ->
            genreCountryFilterId.takeIf { it != null && it > 0 }

        "all_stations" ->
            allStationsCountryId.takeIf { it != null && it > 0 }

        else -> null
    } ?: stationsFilterTypeId?.takeIf { it > 0 })?.toString()
}
