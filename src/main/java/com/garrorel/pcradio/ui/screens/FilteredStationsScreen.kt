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
import com.garrorel.pcradio.ui.components.resolveStationLocationFilterChipState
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

private val StationTopicHeaderImageSize = 72.dp
private val StationTopicDescriptionLineHeight = 20.sp
/**
 * A run of whitespace, hyphens, parentheses, slashes, colons or commas counts as one delimiter, so
 * "São Paulo - SP" splits into "São", "Paulo", "SP".
 */
private val LOCATION_OPTION_SEARCH_DELIMITERS = Regex("[\\s\\-()/:,]+")



@Composable
private fun FilterBar(
    showCountry: Boolean,
    showRegion: Boolean,
    showCity: Boolean,
    countryLabel: String,
    regionLabel: String,
    cityLabel: String,
    sortLabel: String,
    countryActive: Boolean = false,
    regionActive: Boolean = false,
    cityActive: Boolean = false,
    sortActive: Boolean = false,
    showClear: Boolean,
    onCountryClick: () -> Unit,
    onRegionClick: () -> Unit,
    onCityClick: () -> Unit,
    onSortClick: () -> Unit,
    onClearClick: () -> Unit,
    regionModifier: Modifier = Modifier,
    cityModifier: Modifier = Modifier,
    countryModifier: Modifier = Modifier,
    sortModifier: Modifier = Modifier,
    rowModifier: Modifier = Modifier,
    rowMinHeight: Dp = FilteredStationsLocationTokens.rowMinHeight
) {
    // The minimum height keeps the row from shrinking below rowMinHeight whichever chips are
    // hidden.
    LazyRow(
        modifier = rowModifier
            .fillMaxWidth()
            .heightIn(min = rowMinHeight),
        horizontalArrangement = Arrangement.spacedBy(FilteredStationsLocationTokens.chipSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Fixed string keys let each chip keep its item state when an earlier item, such as this
        // clear button, appears or disappears. The clear button always comes first.
        if (showClear) {
            item(key = "clear_filter") {
                AppFilterClearButton(onClearClick)
            }
        }
        // Location chips follow in country, region, city order. Each is shown only when its flag
        // is set.
        if (showCountry) {
            item(key = "country_filter") {
                AppDropdownFilterChip(
                    label = countryLabel,
                    selected = countryActive,
                    onClick = onCountryClick,
                    modifier = countryModifier
                )
            }
        }
        if (showRegion) {
            item(key = "region_filter") {
                AppDropdownFilterChip(
                    label = regionLabel,
                    selected = regionActive,
                    onClick = onRegionClick,
                    modifier = regionModifier
                )
            }
        }
        if (showCity) {
            item(key = "city_filter") {
                AppDropdownFilterChip(
                    label = cityLabel,
                    selected = cityActive,
                    onClick = onCityClick,
                    modifier = cityModifier
                )
            }
        }
        // The sort chip is unconditional and always last, so the row is never empty.
        item(key = "sort_filter") {
            AppDropdownFilterChip(
                label = sortLabel,
                selected = sortActive,
                onClick = onSortClick,
                modifier = sortModifier
            )
        }
    }
}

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

private fun openGenrePicker(model: StationCatalogFiltersViewModel) {
    model.openPicker(CatalogDirectory.Genre)
}

private fun openCountryPicker(model: StationCatalogFiltersViewModel) {
    model.openPicker(CatalogDirectory.Country)
}

private fun openCountrySheet(
    model: FilteredStationsViewModel,
    languageCode: String,
    locationSheetTypeState: MutableState<LocationSheetType>,
) {
    // The load is started before the sheet type switches, so the Country sheet opens with a
    // request already under way.
    model.loadAllStationsCountries(languageCode)
    locationSheetTypeState.value = LocationSheetType.Country
}

private fun openRegionSheet(
    countryId: Int?,
    model: FilteredStationsViewModel,
    languageCode: String,
    locationSheetTypeState: MutableState<LocationSheetType>,
) {
    // Without a country there are no regions to load. The call is then a no-op and the sheet type
    // is left as it was.
    if (countryId != null) {
        model.loadRegions(countryId, languageCode)
        locationSheetTypeState.value = LocationSheetType.Region
    }
}

private fun openCitySheet(
    countryId: Int?,
    model: FilteredStationsViewModel,
    regionId: Int?,
    languageCode: String,
    locationSheetTypeState: MutableState<LocationSheetType>,
) {
    // A city list needs a country, and regionId may be null. With no country nothing loads and the
    // sheet type stays unchanged.
    if (countryId != null) {
        model.loadCities(countryId, regionId, languageCode)
        locationSheetTypeState.value = LocationSheetType.City
    }
}

private fun showDialog(
    dialogVisibleState: MutableState<Boolean>,
) {
    dialogVisibleState.value = true
}

// Drops the location filter; in the "for_you" mode also switches the list to "for_you"
// and persists that selection before reloading.
private fun resetLocationSelection(
    isForYouFilter: Boolean,
    locationFilterId: Int?,
    filterType: String,
    countryId: Int?,
    regionId: Int?,
    useResolvedCountryContext: Boolean,
    model: FilteredStationsViewModel,
    defaultCountryState: State<DefaultCountry?>,
    filterTypeState: MutableState<String>,
    countryPreferenceKey: String?,
    sortPreferenceKey: String?,
    persistSelection: Boolean,
    coroutineScope: CoroutineScope,
    smartPopularityCountryContextState: MutableState<String?>,
    countryLabelState: State<String?>,
    selectionRepository: StationListFilterSelectionRepository,
    needResetState: MutableState<Boolean>,
    genreId: Int?,
    tagId: Int?,
    title: String?,
    filters: StationCatalogFilters,
    isLocalSearch: Boolean,
    filterValue: String?,
    searchQueryDraftState: State<String>,
) {
    if (isForYouFilter) {
        // This is computed from the incoming filterType, countryId and regionId, before
        // filterTypeState is overwritten with "for_you" and before the location filters are
        // cleared below.
        val smartPopularityCountryContext =
            resolveSmartPopularityCountryContext(
                filterType,
                countryId,
                regionId,
                null,
                defaultCountryState.value?.id,
                useResolvedCountryContext,
            )
        filterTypeState.value = "for_you"
        model.clearAllStationsCountryFilter()
        // The location filter is cleared only when an id exists. The all-stations country filter
        // above is cleared either way.
        if (locationFilterId != null) {
            model.clearLocationFilters(locationFilterId)
        }
        // The country id is persisted as null so that the saved "for_you" selection carries no
        // country.
        persistStationListFilterSelection(
            countryPreferenceKey,
            sortPreferenceKey,
            isForYouFilter,
            persistSelection,
            filterType,
            coroutineScope,
            filterTypeState,
            smartPopularityCountryContextState,
            countryLabelState,
            selectionRepository,
            "for_you",
            countryIdOverride = null,
        )
        // The reset flag is raised before the reload starts.
        needResetState.value = true
        reloadStationList(
            genreId,
            tagId,
            title,
            filters,
            model,
            isLocalSearch,
            filterType,
            filterValue,
            filterTypeState,
            countryId,
            regionId,
            searchQueryDraftState,
            smartPopularityCountryContextState,
            filterTypeOverride = "for_you",
            countryIdOverride = null,
            regionIdOverride = null,
            smartPopularityCountryContext = smartPopularityCountryContext,
        )
    } else if (locationFilterId != null) {
        model.clearLocationFilters(locationFilterId)
        needResetState.value = true
        reloadStationList(
            genreId,
            tagId,
            title,
            filters,
            model,
            isLocalSearch,
            filterType,
            filterValue,
            filterTypeState,
            countryId,
            regionId,
            searchQueryDraftState,
            smartPopularityCountryContextState,
            countryIdOverride = null,
            regionIdOverride = null,
        )
    }
}

/**
 * This is shown when the filtered list is empty. Its button clears the search query and restores
 * the list for the current filters.
 */
@Composable
private fun FilteredStationsEmptyMessage(
    model: FilteredStationsViewModel,
    isLocalSearch: Boolean,
    filterTypeState: MutableState<String>,
    genreId: Int?,
    tagId: Int?,
    title: String?,
    filterType: String,
    filterValue: String?,
    countryId: Int?,
    regionId: Int?,
    needResetState: MutableState<Boolean>,
) {
    Column(
        modifier =
            Modifier.padding(
                horizontal = SearchBarTokens.outerHorizontalPadding,
                vertical = 12.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.filtered_stations_empty_message),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(modifier = Modifier.height(8.dp))
        OutlinedButton(
            modifier =
                Modifier
                    .appTvFocusOutline(AppInteractionTokens.pillShape)
                    .primaryCtaButtonWidth(),
            onClick = {
                model.clearSearchQuery()
                needResetState.value = true
                if (isLocalSearch) {
                    model.filterStationsByName("")
                } else {
                    // The old rows are removed before the fetch, so they do not stay visible under
                    // the new filters.
                    model.clearStations()
                    loadStationsForCurrentFilters(
                        genreId,
                        tagId,
                        title,
                        model,
                        filterType,
                        filterValue,
                        countryId,
                        regionId,
                        filterTypeState,
                    )
                }
            },
        ) {
            Text(stringResource(R.string.filter_reset_all))
        }
    }
}

private fun reloadCatalogStations(
    model: FilteredStationsViewModel,
    filters: StationCatalogFilters,
    needResetState: MutableState<Boolean>,
    searchQueryDraftState: State<String>,
) {
    // The reset flag is set before the catalog load starts, as in the other reload paths.
    needResetState.value = true
    model.loadCatalogStations(filters, searchQueryDraftState.value, true)
}

private fun clearCatalogSearch(
    model: FilteredStationsViewModel,
    filters: StationCatalogFilters,
) {
    model.clearSearchQuery()
    // The query is passed as a literal rather than read from the draft state.
    model.loadCatalogStations(filters, "", true)
}

@Composable
private fun RowScope.StationSearchModeButton(
    searchMode: String,
    searchModeOnboardingAnchorKey: OnboardingAnchorKey,
    selectedSearchModeState: MutableState<String>,
    searchModeMenuExpandedState: MutableState<Boolean>,
) {
    val colors = resolveSearchModeMenuButtonColors(
        MaterialTheme.colorScheme,
        selectedSearchModeState.value != searchMode,
    )
    AppIconActionButton(
        onClick = { searchModeMenuExpandedState.value = true },
        modifier =
            Modifier
                .onOnboardingAnchor(searchModeOnboardingAnchorKey),
        selected = false,
        size = SearchBarTokens.sortActionBoxSize,
        shape = AppInteractionTokens.compactActionShape,
    ) {
        Icon(
            imageVector = AppIcons.moreVertical,
            contentDescription = stringResource(R.string.search_mode_selector_cd),
            modifier = Modifier.size(SearchBarTokens.iconSize),
            tint = colors.icon,
        )
    }
}

private fun updateSearchQuery(
    model: FilteredStationsViewModel,
    query: String,
) {
    model.updateSearchQuery(query)
}

private fun submitSearch(
    isLocalSearch: Boolean,
    model: FilteredStationsViewModel,
    needResetState: MutableState<Boolean>,
    searchQueryDraftState: State<String>,
    genreId: Int?,
    tagId: Int?,
    title: String?,
    filters: StationCatalogFilters,
    filterType: String,
    filterValue: String?,
    filterTypeState: MutableState<String>,
    countryId: Int?,
    regionId: Int?,
    smartPopularityCountryContextState: MutableState<String?>,
) {
    needResetState.value = true
    if (isLocalSearch) {
        // A local search filters by the trimmed draft. The remote path hands the draft state on to
        // reloadStationList.
        model.filterStationsByName(searchQueryDraftState.value.trim())
    } else {
        reloadStationList(
            genreId,
            tagId,
            title,
            filters,
            model,
            isLocalSearch,
            filterType,
            filterValue,
            filterTypeState,
            countryId,
            regionId,
            searchQueryDraftState,
            smartPopularityCountryContextState,
        )
    }
}

private fun emptyAction() {}

private fun clearSearch(
    model: FilteredStationsViewModel,
    isLocalSearch: Boolean,
    needResetState: MutableState<Boolean>,
    genreId: Int?,
    tagId: Int?,
    title: String?,
    filterType: String,
    filterValue: String?,
    countryId: Int?,
    regionId: Int?,
    filterTypeState: MutableState<String>,
) {
    model.clearSearchQuery()
    needResetState.value = true
    // This mirrors the empty-message reset: a local list is re-filtered in place, and a remote
    // list is reloaded for the current filters.
    if (isLocalSearch) {
        model.filterStationsByName("")
    } else {
        loadStationsForCurrentFilters(
            genreId,
            tagId,
            title,
            model,
            filterType,
            filterValue,
            countryId,
            regionId,
            filterTypeState,
        )
    }
}

private fun selectedItemsOf(
    state: State<Set<*>>
): Set<*> = state.value

private fun reloadLocationSheet(
    model: FilteredStationsViewModel,
    languageCode: String,
    countryId: Int?,
    regionId: Int?,
    locationSheetTypeState: MutableState<LocationSheetType>,
) {
    // With no sheet open, there is nothing to reload.
    when (locationSheetTypeState.value) {
        LocationSheetType.Country -> model.loadAllStationsCountries(languageCode)
        // requireNotNull throws if countryId is null. Only openRegionSheet and openCitySheet set
        // Region or City here, and both do so after checking that countryId is non-null.
        LocationSheetType.Region -> model.loadRegions(requireNotNull(countryId), languageCode)
        // City takes a nullable regionId, but countryId must be present, as in openCitySheet.
        LocationSheetType.City -> model.loadCities(requireNotNull(countryId), regionId, languageCode)
        LocationSheetType.None -> {}
    }
}

private fun loadNextLocationPage(
    model: FilteredStationsViewModel,
    locationSheetTypeState: MutableState<LocationSheetType>,
) {
    // Only the list for the open sheet is paged. When the sheet type is None, paging is ignored.
    when (locationSheetTypeState.value) {
        LocationSheetType.Country -> model.loadNextAllStationsCountries()
        LocationSheetType.Region -> model.loadNextRegions()
        LocationSheetType.City -> model.loadNextCities()
        LocationSheetType.None -> {}
    }
}

private fun searchCountries(
    model: FilteredStationsViewModel,
    languageCode: String,
    query: String,
) {
    model.searchAllStationsCountries(query, languageCode)
}

private fun ensureRegionsLoadedForQuery(
    model: FilteredStationsViewModel,
    countryId: Int?,
    languageCode: String,
    query: String,
) {
    if (query.isNotBlank()) {
        // A blank query never triggers the full region load. A non-blank query with a null
        // countryId throws here.
        model.ensureAllRegionsLoaded(requireNotNull(countryId), languageCode)
    }
}

/** Ввод в поиске городов: при непустом запросе догружаются все города страны. */
fun onCitySearchQueryChange(
    model: FilteredStationsViewModel,
    selectedCountryId: Int?,
    currentRegionId: Int?,
    countryCode: String?,
    query: String,
) {
    if (query.isNotBlank()) {
        // A blank or whitespace-only query loads nothing. A non-blank query with no selected
        // country throws IllegalArgumentException.
        model.ensureAllCitiesLoaded(requireNotNull(selectedCountryId), currentRegionId, countryCode)
    }
}

/** Сброс выбора в bottom sheet (страна / регион / город) и перезагрузка списка. */
fun onLocationSheetReset(
    selectedCountryId: Int?,
    filterType: String?,
    locationId: Int?,
    routeCountryId: Int?,
    smartPopularity: Boolean,
    model: FilteredStationsViewModel,
    showStationListFilters: Boolean,
    countryCode: String?,
    filterName: String?,
    sortKey: String?,
    currentRegionId: Int?,
    locationSheetType: MutableState<LocationSheetType>,
    defaultCountry: State<DefaultCountry?>,
    listModeState: MutableState<String>,
    filterModeState: MutableState<String>,
    stationListFiltersSection: String?,
    stationListFiltersPrefsKey: String?,
    persistStationListFilters: Boolean,
    scope: CoroutineScope,
    selectedFilterState: State<String?>,
    repository: StationListFilterSelectionRepository,
    stationsLoadingState: MutableState<Boolean>,
    currentCityId: Int?,
    filters: StationCatalogFilters?,
    browseAll: Boolean,
    searchQueryState: State<String>,
) {
    when (locationSheetType.value) {
        LocationSheetType.Country -> {
            // The selected country is passed as null, so the context comes only from the route,
            // the location id and the default country.
            val countryContext = resolveSmartPopularityCountryContext(
                filterType,
                locationId,
                routeCountryId,
                null,
                defaultCountry.value?.id,
                smartPopularity,
            )
            // A country reset always returns to "for_you", even when the filter UI is hidden.
            listModeState.value = "for_you"
            model.clearAllStationsCountryFilter()
            // Location filters are cleared only when a country is selected. With none selected
            // there is nothing to clear.
            if (selectedCountryId != null) {
                model.clearLocationFilters(selectedCountryId)
            }
            if (showStationListFilters) {
                filterModeState.value = resolveDefaultStationListFilterMode(filterType, false)
            }
            // Persisting uses filterModeState.value after it may have been reset above. The
            // default mode is passed separately, and the country is null.
            persistStationListFilterSelection(
                stationListFiltersSection,
                stationListFiltersPrefsKey,
                showStationListFilters,
                persistStationListFilters,
                filterType,
                scope,
                listModeState,
                filterModeState,
                selectedFilterState,
                repository,
                "for_you",
                filterModeState.value,
                null,
                resolveDefaultStationListFilterMode(filterType, false),
            )
            // The old stations are dropped and loading is flagged before any reload starts. The
            // request therefore begins from an empty list.
            model.clearStations()
            stationsLoadingState.value = true
            reloadStationList(
                currentRegionId,
                currentCityId,
                sortKey,
                filters,
                model,
                browseAll,
                filterType,
                filterName,
                listModeState,
                locationId,
                routeCountryId,
                searchQueryState,
                filterModeState,
                "for_you",
                null,
                null,
                countryContext,
            )
        }
        LocationSheetType.Region -> {
            // This throws IllegalArgumentException when no country is selected. A null region
            // removes the region filter.
            model.applyRegionFilter(requireNotNull(selectedCountryId), null, countryCode)
            model.clearStations()
            stationsLoadingState.value = true
            // A non-blank query is searched in trimmed form with the current filter and list
            // modes. Otherwise stations load from the location filters alone.
            if (searchQueryState.value.isNotBlank()) {
                model.searchStationsWithExtraFiltersByMode(
                    filterType,
                    filterName,
                    searchQueryState.value.trim(),
                    filterModeState.value,
                    listModeState.value,
                    sortKey,
                )
            } else {
                // Resetting the region clears both region and city for the load.
                loadStationsForCurrentFilters(
                    currentRegionId,
                    currentCityId,
                    sortKey,
                    model,
                    filterType,
                    filterName,
                    locationId,
                    routeCountryId,
                    listModeState,
                    regionId = null,
                    cityId = null,
                )
            }
        }
        LocationSheetType.City -> {
            // This throws IllegalArgumentException when no country is selected. A null city
            // removes the city filter.
            model.applyCityFilter(requireNotNull(selectedCountryId), null)
            model.clearStations()
            stationsLoadingState.value = true
            if (searchQueryState.value.isNotBlank()) {
                model.searchStationsWithExtraFiltersByMode(
                    filterType,
                    filterName,
                    searchQueryState.value.trim(),
                    filterModeState.value,
                    listModeState.value,
                    sortKey,
                )
            } else {
                // Resetting the city keeps the current region; only the city is removed.
                loadStationsForCurrentFilters(
                    currentRegionId,
                    currentCityId,
                    sortKey,
                    model,
                    filterType,
                    filterName,
                    locationId,
                    routeCountryId,
                    listModeState,
                    regionId = currentRegionId,
                    cityId = null,
                )
            }
        }
        LocationSheetType.None -> Unit
    }
    // The sheet closes after every branch, None included.
    locationSheetType.value = LocationSheetType.None
}

/** Выбор пункта в bottom sheet; повторный выбор текущего региона или города снимает фильтр. */
fun onLocationOptionSelected(
    filterType: String?,
    locationId: Int?,
    routeCountryId: Int?,
    smartPopularity: Boolean,
    model: FilteredStationsViewModel,
    showStationListFilters: Boolean,
    currentRegionId: Int?,
    selectedCountryId: Int?,
    countryCode: String?,
    filterName: String?,
    sortKey: String?,
    currentCityId: Int?,
    locationSheetType: MutableState<LocationSheetType>,
    countries: State<List<CountryDto>>,
    defaultCountry: State<DefaultCountry?>,
    listModeState: MutableState<String>,
    stationListFiltersSection: String?,
    stationListFiltersPrefsKey: String?,
    persistStationListFilters: Boolean,
    scope: CoroutineScope,
    filterModeState: MutableState<String>,
    selectedFilterState: State<String?>,
    repository: StationListFilterSelectionRepository,
    stationsLoadingState: MutableState<Boolean>,
    searchQueryState: State<String>,
    filters: StationCatalogFilters?,
    browseAll: Boolean,
    regions: State<List<Region>>,
    cities: State<List<City>>,
    option: LocationOptionUi,
) {
    when (locationSheetType.value) {
        LocationSheetType.Country -> {
            // This is null when option.id is not among the loaded countries. That null flows into
            // the country filter, the popularity context and the persisted selection.
            val country = countries.value.firstOrNull { it.id == option.id }
            val countryContext = resolveSmartPopularityCountryContext(
                filterType,
                locationId,
                routeCountryId,
                country?.id,
                defaultCountry.value?.id,
                smartPopularity,
            )
            model.applyAllStationsCountryFilter(country)
            if (showStationListFilters) {
                // The list mode changes only when filters are shown, but "for_you" is persisted in
                // every case.
                listModeState.value = "for_you"
            }
            persistStationListFilterSelection(
                stationListFiltersSection,
                stationListFiltersPrefsKey,
                showStationListFilters,
                persistStationListFilters,
                filterType,
                scope,
                listModeState,
                filterModeState,
                selectedFilterState,
                repository,
                "for_you",
                country = country,
            )
            model.clearStations()
            stationsLoadingState.value = true
            // A country change leaves "station" mode: the mode becomes "genre" and the search
            // query is cleared before loading. The station-name query is not carried into the new
            // country.
            if (filterModeState.value == "station") {
                filterModeState.value = "genre"
                model.clearSearchQuery()
                loadStationsForCurrentFilters(
                    currentRegionId,
                    currentCityId,
                    sortKey,
                    model,
                    filterType,
                    filterName,
                    locationId,
                    routeCountryId,
                    listModeState,
                    "for_you",
                    null,
                    null,
                    countryContext,
                )
            } else if (searchQueryState.value.isNotBlank()) {
                // With a query present the full reload runs and reads the query from
                // searchQueryState itself.
                reloadStationList(
                    currentRegionId,
                    currentCityId,
                    sortKey,
                    filters,
                    model,
                    browseAll,
                    filterType,
                    filterName,
                    listModeState,
                    locationId,
                    routeCountryId,
                    searchQueryState,
                    filterModeState,
                    "for_you",
                    null,
                    null,
                    countryContext,
                )
            } else {
                loadStationsForCurrentFilters(
                    currentRegionId,
                    currentCityId,
                    sortKey,
                    model,
                    filterType,
                    filterName,
                    locationId,
                    routeCountryId,
                    listModeState,
                    "for_you",
                    null,
                    null,
                    countryContext,
                )
            }
        }
        LocationSheetType.Region -> {
            // Choosing the region that is already active gives null, and null clears the region
            // filter. An id missing from the loaded regions also gives null.
            val region = if (currentRegionId != option.id) {
                regions.value.firstOrNull { it.id == option.id }
            } else {
                null
            }
            model.applyRegionFilter(requireNotNull(selectedCountryId), region, countryCode)
            model.clearStations()
            stationsLoadingState.value = true
            if (searchQueryState.value.isNotBlank()) {
                model.searchStationsWithExtraFiltersByMode(
                    filterType,
                    filterName,
                    searchQueryState.value.trim(),
                    filterModeState.value,
                    listModeState.value,
                    sortKey,
                )
            } else {
                // Changing the region drops the city, so cityId is always null here.
                loadStationsForCurrentFilters(
                    currentRegionId,
                    currentCityId,
                    sortKey,
                    model,
                    filterType,
                    filterName,
                    locationId,
                    routeCountryId,
                    listModeState,
                    regionId = region?.id,
                    cityId = null,
                )
            }
        }
        LocationSheetType.City -> {
            // Choosing the city that is already active gives null, so a second tap removes the
            // city filter. An unknown id also gives null.
            val city = if (currentCityId != option.id) {
                cities.value.firstOrNull { it.id == option.id }
            } else {
                null
            }
            model.applyCityFilter(requireNotNull(selectedCountryId), city)
            model.clearStations()
            stationsLoadingState.value = true
            if (searchQueryState.value.isNotBlank()) {
                model.searchStationsWithExtraFiltersByMode(
                    filterType,
                    filterName,
                    searchQueryState.value.trim(),
                    filterModeState.value,
                    listModeState.value,
                    sortKey,
                )
            } else {
                // The current region is kept while the city changes.
                loadStationsForCurrentFilters(
                    currentRegionId,
                    currentCityId,
                    sortKey,
                    model,
                    filterType,
                    filterName,
                    locationId,
                    routeCountryId,
                    listModeState,
                    regionId = currentRegionId,
                    cityId = city?.id,
                )
            }
        }
        LocationSheetType.None -> Unit
    }
    // The sheet closes after every branch, so a second selection needs the sheet to be reopened.
    locationSheetType.value = LocationSheetType.None
}

/**
 * Dismissing only closes the sheet; no filter changes and nothing reloads.
 */
fun onLocationSheetDismiss(locationSheetType: MutableState<LocationSheetType>) {
    locationSheetType.value = LocationSheetType.None
}

fun <T> stationListValue(state: State<List<T>>): List<T> = state.value

/** Заглушки-шиммеры на время загрузки списка. */
@Composable
fun StationShimmerList(count: Int) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A count of zero or less draws no cards.
        repeat(count) {
            StationShimmerCard(modifier = Modifier.fillMaxWidth())
        }
    }
}

@Composable
fun StationsNetworkError(
    uiModel: NetworkErrorUiModel,
    filters: StationCatalogFilters?,
    model: FilteredStationsViewModel,
    isAllStationsMode: Boolean,
    listModeState: MutableState<String>,
    currentRegionId: Int?,
    currentCityId: Int?,
    sortKey: String?,
    filterType: String?,
    filterName: String?,
    locationId: Int?,
    routeCountryId: Int?,
    searchQueryState: State<String>,
    filterModeState: MutableState<String>,
    onCancel: () -> Unit,
) {
    NetworkErrorScreen(
        uiModel = uiModel,
        onRetry = {
            retryStationsLoad(
                filters,
                model,
                isAllStationsMode,
                filterType,
                filterName,
                sortKey,
                currentRegionId,
                currentCityId,
                locationId,
                routeCountryId,
                listModeState,
                searchQueryState,
                filterModeState,
            )
        },
        onCancel = onCancel,
        modifier = Modifier.fillMaxWidth(),
    )
}

/** Повтор загрузки после сетевой ошибки: каталог, текущие фильтры или поиск по запросу. */
fun retryStationsLoad(
    filters: StationCatalogFilters?,
    model: FilteredStationsViewModel,
    isAllStationsMode: Boolean,
    filterType: String?,
    filterName: String?,
    sortKey: String?,
    currentRegionId: Int?,
    currentCityId: Int?,
    locationId: Int?,
    routeCountryId: Int?,
    listModeState: MutableState<String>,
    searchQueryState: State<String>,
    filterModeState: MutableState<String>,
) {
    // Precedence is catalog filters, then all-stations mode, then a non-blank query, then a plain
    // filter load.
    if (filters != null) {
        // Catalog filters take priority, and the catalog load is forced to refresh.
        model.loadCatalogStations(filters, forceRefresh = true)
    } else if (isAllStationsMode) {
        loadStationsForCurrentFilters(
            currentRegionId,
            currentCityId,
            sortKey,
            model,
            filterType,
            filterName,
            locationId,
            routeCountryId,
            listModeState,
        )
        // In all-stations mode the query is not sent as a search. The reloaded list is narrowed by
        // name afterwards, in this order.
        if (searchQueryState.value.isNotBlank()) {
            model.filterStationsByName(searchQueryState.value.trim())
        }
    } else if (searchQueryState.value.isNotBlank()) {
        model.searchStationsWithExtraFiltersByMode(
            filterType,
            filterName,
            searchQueryState.value.trim(),
            filterModeState.value,
            listModeState.value,
            sortKey,
        )
    } else {
        // Without region or city arguments the load runs with the default values for regionId and
        // cityId.
        loadStationsForCurrentFilters(
            currentRegionId,
            currentCityId,
            sortKey,
            model,
            filterType,
            filterName,
            locationId,
            routeCountryId,
            listModeState,
        )
    }
}

@Composable
fun StationsErrorText(message: String) {
    // The message is inserted into the error_with_message string resource.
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
 * Runs a catalog search with the chosen filters and the current query. A null selection is ignored
 * and leaves hasSearched unchanged.
 */
private fun onCatalogFiltersSelected(
    filters: StationCatalogFilters?,
    filteredStationsViewModel: FilteredStationsViewModel,
    hasSearched: MutableState<Boolean>,
    searchQueryState: State<String>
) {
    if (filters != null) {
        // Marked as searched before the load starts, so the search counts even while results are
        // pending.
        hasSearched.value = true
        filteredStationsViewModel.loadCatalogStations(
            filters,
            searchQueryState.value,
            syncVisibleStationView = true
        )
    }
}

/**
 * Clears the query. It reloads with an empty query only when catalog filters are set; otherwise
 * only the query is cleared.
 */
private fun onClearSearch(
    filteredStationsViewModel: FilteredStationsViewModel,
    catalogFilters: StationCatalogFilters?
) {
    filteredStationsViewModel.clearSearchQuery()
    if (catalogFilters != null) {
        // The empty query is passed directly rather than read back from search state.
        filteredStationsViewModel.loadCatalogStations(catalogFilters, "", syncVisibleStationView = true)
    }
}

// endregion

// region Station list scroller

internal fun LazyListState.canScrollForward(): Boolean = canScrollForward

// endregion

// region Catalog search chrome and list

/**
 * Content of the catalog search chrome: the results list, which stays empty while loading or on error.
 */
@Composable
private fun ColumnScope.FilteredStationsResultsContent(
    isLoading: Boolean,
    errorMessage: String?,
    stationRows: List<FilteredStationRowUi>,
    favoriteIds: HashSet<Int>,
    rowExtras: List<Any>,
    rowSections: List<Any>,
    listState: LazyListState,
    headerContent: @Composable () -> Unit,
    footerContent: @Composable () -> Unit,
    onboardingFirstStationPlayAnchorKey: OnboardingAnchorKey?,
    onboardingStationIconsAnchorKey: OnboardingAnchorKey?,
    isScrollHintEnabled: Boolean,
    scrollHintCount: Int,
    favoritesViewModel: FavoriteStationsViewModel,
    radioBrowserApi: PCRadioApi,
    stations: State<List<StationDto>>,
    addToFavoritesFolderHost: AddToFavoritesFolderDialogHostState,
    historyViewModel: HistoryViewModel,
    currentScreen: String,
    currentCountryId: Int?,
    currentRegionCountryId: Int?,
    radioPlayerViewModel: RadioPlayerViewModel,
    filteredStationsVm: FilteredStationsViewModel,
    navController: NavController,
    stationInfoViewModel: StationInfoViewModel,
    setHeader: (StationInfoSheetHeader?) -> Unit,
    setId: (Int?) -> Unit,
    selectedStationIdState: State<Int?>,
    rowBadgesState: State<Map<Int, Any>>
) {
    // Both conditions must hold, so rows from an earlier load are not shown under a loading or
    // error state.
    val rows = if (!isLoading && errorMessage == null) stationRows else emptyList()
    FilteredStationResultsList(
        rows,
        favoriteIds,
        selectedStationIdState.value,
        rowExtras,
        rowSections,
        rowBadgesState.value,
        listState,
        headerContent,
        footerContent,
        PaddingValues(top = AppSpacingTokens.screenTopPadding, bottom = AppSpacingTokens.element),
        onboardingFirstStationPlayAnchorKey,
        onboardingStationIconsAnchorKey,
        isScrollHintEnabled && scrollHintCount > 0,
        { id -> addStationToFavorites(favoritesViewModel, radioBrowserApi, stations, id) },
        { id -> favoritesViewModel.removeFromFavoritesEverywhere(id, radioBrowserApi) },
        addToFavoritesFolderHost::requestAdd,
        { row ->
            playStationRow(
                historyViewModel,
                currentScreen,
                currentCountryId,
                currentRegionCountryId,
                radioPlayerViewModel,
                filteredStationsVm,
                row
            )
        },
        { id -> openAlarmEdit(navController, id) },
        { row -> showStationInfo(stationInfoViewModel, setHeader, setId, row) }
    )
}

private fun addStationToFavorites(
    favoritesViewModel: FavoriteStationsViewModel,
    radioBrowserApi: PCRadioApi,
    stations: State<List<StationDto>>,
    stationId: Int
) {
    // Null when the id is not in the current station list; the favorite is then added with a null
    // station.
    val selected = stations.value.firstOrNull { it.id == stationId }
    favoritesViewModel.addToFavorites(stationId, api = radioBrowserApi, station = selected)
}

private fun playStationRow(
    historyViewModel: HistoryViewModel,
    currentScreen: String,
    currentCountryId: Int?,
    currentRegionCountryId: Int?,
    radioPlayerViewModel: RadioPlayerViewModel,
    filteredStationsVm: FilteredStationsViewModel,
    row: FilteredStationRowUi
) {
    // History is recorded before the player state is built, so a row whose player state comes back
    // null is still added to history without playing.
    historyViewModel.addStationToHistory(row.id)
    // Only the "country" and "genre_country" screens give playback a geo scope, each from its own
    // country id; every other screen plays with no scope.
    val geoScopeId = when (currentScreen) {
        "country" -> currentCountryId
        "genre_country" -> currentRegionCountryId
        else -> null
    }
    // A null player state ends the tap here, and no playback context is captured.
    val playerState = row.toPlayerState(geoScopeId = geoScopeId) ?: return
    // The catalog context is captured at tap time, so the player gets the list as it stood when
    // the row was chosen.
    val playbackCatalogContext = filteredStationsVm.capturePlaybackContext()
    radioPlayerViewModel.playStationFromContext(playerState, playbackCatalogContext)
}

private fun openAlarmEdit(navController: NavController, stationId: Int) {
    // Opens the alarm editor for a new alarm, with this station passed as the primary station
    // query parameter.
    navController.navigate("alarm_edit/new?primaryStationId=$stationId")
}

private fun showStationInfo(
    stationInfoViewModel: StationInfoViewModel,
    setHeader: (StationInfoSheetHeader?) -> Unit,
    setId: (Int?) -> Unit,
    row: FilteredStationRowUi
) {
    // The view model is reset before the new header and id are set, so details of the previously
    // opened station are not shown for this one.
    stationInfoViewModel.reset()
    setHeader(StationInfoSheetHeader(row.name, row.logoUrl))
    setId(row.id)
}

/**
 * Clears the header and id first, then the view model's info state.
 */
private fun resetStationInfo(
    setHeader: (StationInfoSheetHeader?) -> Unit,
    setId: (Int?) -> Unit,
    stationInfoViewModel: StationInfoViewModel
) {
    setHeader(null)
    setId(null)
    stationInfoViewModel.reset()
}

// endregion

// region Search mode sheet (pure UI)

@Composable
private fun SearchModeSheetContent(
    modes: List<SearchModeOptionUi>,
    selectedMode: MutableState<String>,
    isFilterVisible: MutableState<Boolean>,
    isFilterActive: State<Boolean>,
    filterCountryName: String?,
    filterGenreName: String?,
    isGenreScreen: Boolean,
    isCountryScreen: Boolean,
    searchQuery: String?,
    scope: CoroutineScope,
    selectionRepository: StationListFilterSelectionRepository,
    filteredStationsViewModel: FilteredStationsViewModel,
    catalogCountryId: Int?,
    catalogRegionId: Int?,
    catalogRegionName: String?,
    catalogCityName: String?,
    catalogCityId: Int?,
    catalogGenreId: Int?,
    showSearchModeSheet: MutableState<Boolean>,
    showSourceSheet: MutableState<Boolean>,
    hasSearched: MutableState<Boolean>
) {
    // One radio item per mode; an item is selected when its mode equals the current mode value.
    modes.forEach { item ->
        AppActionBottomSheetItem(
            text = item.label,
            onClick = {
                selectSearchMode(
                    item,
                    filteredStationsViewModel,
                    showSearchModeSheet,
                    selectedMode,
                    filterCountryName,
                    filterGenreName,
                    isGenreScreen,
                    isCountryScreen,
                    searchQuery,
                    scope,
                    isFilterVisible,
                    isFilterActive,
                    selectionRepository,
                    showSourceSheet,
                    hasSearched,
                    catalogCountryId,
                    catalogRegionId,
                    catalogRegionName,
                    catalogCityName,
                    catalogCityId,
                    catalogGenreId
                )
            },
            selected = item.mode == selectedMode.value,
            role = Role.RadioButton
        )
    }
}

private fun dismissSearchModeSheet(showSearchModeSheet: MutableState<Boolean>) {
    showSearchModeSheet.value = false
}

/**
 * Forwards the tapped item's mode to switchSearchMode with the sheet and filter state.
 */
private fun selectSearchMode(
    item: SearchModeOptionUi,
    filteredStationsViewModel: FilteredStationsViewModel,
    showSearchModeSheet: MutableState<Boolean>,
    selectedMode: MutableState<String>,
    filterCountryName: String?,
    filterGenreName: String?,
    isGenreScreen: Boolean,
    isCountryScreen: Boolean,
    searchQuery: String?,
    scope: CoroutineScope,
    isFilterVisible: MutableState<Boolean>,
    isFilterActive: State<Boolean>,
    selectionRepository: StationListFilterSelectionRepository,
    showSourceSheet: MutableState<Boolean>,
    hasSearched: MutableState<Boolean>,
    catalogCountryId: Int?,
    catalogRegionId: Int?,
    catalogRegionName: String?,
    catalogCityName: String?,
    catalogCityId: Int?,
    catalogGenreId: Int?
) {
    switchSearchMode(
        filteredStationsViewModel,
        showSearchModeSheet,
        selectedMode,
        filterCountryName,
        filterGenreName,
        isGenreScreen,
        isCountryScreen,
        searchQuery,
        scope,
        isFilterVisible,
        isFilterActive,
        selectionRepository,
        showSourceSheet,
        hasSearched,
        catalogCountryId,
        catalogRegionId,
        catalogRegionName,
        catalogCityName,
        catalogCityId,
        catalogGenreId,
        item.mode
    )
}

// endregion

// region Source sheet (pure UI)

private fun dismissSourceSheet(showSourceSheet: MutableState<Boolean>) {
    showSourceSheet.value = false
}

@Composable
private fun SourceSheetContent(
    sources: List<Pair<String, String>>,
    selectedSource: MutableState<String?>,
    isFilterVisible: MutableState<Boolean>,
    isFilterActive: State<Boolean>,
    filterCountryName: String?,
    filterGenreName: String?,
    isGenreScreen: Boolean,
    isCountryScreen: Boolean,
    searchQuery: String?,
    scope: CoroutineScope,
    selectionRepository: StationListFilterSelectionRepository,
    catalogCountryId: Int?,
    catalogRegionId: Int?,
    catalogRegionName: String?,
    catalogFilters: StationCatalogFilters?,
    filteredStationsViewModel: FilteredStationsViewModel,
    syncVisibleStationView: Boolean,
    catalogCityName: String?,
    catalogCityId: Int?,
    catalogGenreId: Int?,
    isClearFilterActive: State<Boolean>,
    showSourceSheet: MutableState<Boolean>,
    hasSearched: MutableState<Boolean>
) {
    // Each pair is (title, key); the title is shown, and the key is stored and compared for
    // selection.
    sources.forEach { (sourceTitle, sourceKey) ->
        AppActionBottomSheetItem(
            text = sourceTitle,
            onClick = {
                selectSource(
                    sourceKey,
                    selectedSource,
                    showSourceSheet,
                    filterCountryName,
                    filterGenreName,
                    isGenreScreen,
                    isCountryScreen,
                    searchQuery,
                    scope,
                    isFilterVisible,
                    isFilterActive,
                    selectionRepository,
                    hasSearched,
                    catalogCountryId,
                    catalogRegionId,
                    catalogRegionName,
                    catalogFilters,
                    filteredStationsViewModel,
                    syncVisibleStationView,
                    catalogCityName,
                    catalogCityId,
                    catalogGenreId,
                    isClearFilterActive
                )
            },
            selected = sourceKey == selectedSource.value,
            role = Role.RadioButton
        )
    }
}

/**
 * Applies a new source: stores it, closes the sheet, persists the filter selection, marks the list
 * as searched, then reloads.
 */
private fun selectSource(
    source: String,
    selectedSource: MutableState<String?>,
    showSourceSheet: MutableState<Boolean>,
    filterCountryName: String?,
    filterGenreName: String?,
    isGenreScreen: Boolean,
    isCountryScreen: Boolean,
    searchQuery: String?,
    scope: CoroutineScope,
    isFilterVisible: MutableState<Boolean>,
    isFilterActive: State<Boolean>,
    selectionRepository: StationListFilterSelectionRepository,
    hasSearched: MutableState<Boolean>,
    catalogCountryId: Int?,
    catalogRegionId: Int?,
    catalogRegionName: String?,
    catalogFilters: StationCatalogFilters?,
    filteredStationsViewModel: FilteredStationsViewModel,
    syncVisibleStationView: Boolean,
    catalogCityName: String?,
    catalogCityId: Int?,
    catalogGenreId: Int?,
    isClearFilterActive: State<Boolean>
) {
    // The selection is written before persisting, because the persisted state reads it along with
    // the explicit source.
    selectedSource.value = source
    showSourceSheet.value = false
    persistStationListFilterSelection(
        filterCountryName,
        filterGenreName,
        isGenreScreen,
        isCountryScreen,
        searchQuery,
        scope,
        selectedSource,
        isFilterVisible,
        isFilterActive,
        selectionRepository,
        source
    )
    // Set before the reload so the list counts as searched even if the reload returns nothing.
    hasSearched.value = true
    // The source is passed explicitly alongside selectedSource, which already holds the same
    // value.
    reloadStationList(
        catalogCountryId,
        catalogRegionId,
        catalogRegionName,
        catalogFilters,
        filteredStationsViewModel,
        syncVisibleStationView,
        searchQuery,
        catalogCityName,
        selectedSource,
        catalogCityId,
        catalogGenreId,
        isClearFilterActive,
        isFilterVisible,
        source
    )
}

// endregion

// Stores only the parts of the selection that differ from the list defaults.
private fun persistStationListFilterSelection(
    defaultSearchMode: String?,
    filterKey: String?,
    useDefaultCountry: Boolean,
    hasUserCountryOverride: Boolean,
    filterType: String?,
    scope: CoroutineScope,
    orderingState: MutableState<String>,
    searchModeState: MutableState<String>,
    selectedCountryState: State<CountryDto?>,
    repository: StationListFilterSelectionRepository,
    ordering: String = orderingState.value,
    searchMode: String = searchModeState.value,
    selectedCountry: CountryDto? = selectedCountryState.value,
    initialSearchMode: String? = defaultSearchMode
) {
    // Without a filter key there is nowhere to store the selection, so nothing is saved.
    if (filterKey == null) return
    // The country is stored only while the default country is active and the user has not
    // overridden it; otherwise it is saved as null.
    val effectiveCountry = if (useDefaultCountry && !hasUserCountryOverride) selectedCountry else null
    val countryId = effectiveCountry?.id
    // The default ordering depends on whether a country is set, so ordering is compared against
    // the default for this exact selection.
    val defaultOrdering = resolveDefaultStationListOrdering(filterType, countryId != null)
    val selection = StationListFilterSelection(
        countryId,
        effectiveCountry?.name,
        ordering.takeIf { isStationListOrderingActive(it, defaultOrdering) },
        searchMode.takeIf { it != initialSearchMode }
    )
    // The save runs asynchronously, so this returns before the selection is written.
    scope.launch {
        repository.saveSelection(filterKey, selection)
    }
}

internal fun loadStationsForCurrentFilters(
    defaultCountryId: Int?,
    defaultRegionId: Int?,
    defaultExtraFilter: String?,
    viewModel: FilteredStationsViewModel,
    filterType: String?,
    filterValue: String?,
    minBitrate: Int?,
    maxBitrate: Int?,
    stationListOrderState: MutableState<String>,
    order: String = stationListOrderState.value,
    countryId: Int? = defaultCountryId,
    regionId: Int? = defaultRegionId,
    extraFilter: String? = defaultExtraFilter
) {
    viewModel.loadStationsFiltered(
        filterType,
        filterValue,
        order,
        minBitrate,
        maxBitrate,
        countryId,
        regionId,
        extraFilter
    )
}

private fun reloadStationList(
    defaultCountryId: Int?,
    defaultRegionId: Int?,
    defaultExtraFilter: String?,
    catalogFilters: StationCatalogFilters?,
    viewModel: FilteredStationsViewModel,
    nameMode: Boolean,
    filterType: String?,
    filterValue: String?,
    stationListOrderState: MutableState<String>,
    minBitrate: Int?,
    maxBitrate: Int?,
    searchQuery: State<String>,
    searchModeState: MutableState<String>,
    order: String = stationListOrderState.value,
    countryId: Int? = defaultCountryId,
    regionId: Int? = defaultRegionId,
    extraFilter: String? = defaultExtraFilter
) {
    // Catalog filters take precedence. The search query, name mode and bitrate limits are ignored
    // on this path.
    if (catalogFilters != null) {
        viewModel.loadCatalogStations(
            filters = catalogFilters,
            refresh = true
        )
        return
    }

    // Existing results are cleared first so the new load does not mix with the previous list.
    viewModel.clearStations()
    if (nameMode) {
        loadStationsForCurrentFilters(
            defaultCountryId = defaultCountryId,
            defaultRegionId = defaultRegionId,
            defaultExtraFilter = defaultExtraFilter,
            viewModel = viewModel,
            filterType = filterType,
            filterValue = filterValue,
            minBitrate = minBitrate,
            maxBitrate = maxBitrate,
            stationListOrderState = stationListOrderState,
            order = order,
            countryId = countryId,
            regionId = regionId,
            extraFilter = extraFilter
        )
        // In name mode the full filtered list is loaded, then narrowed by the trimmed query. A
        // blank query leaves the list unfiltered.
        if (searchQuery.value.isNotBlank()) {
            viewModel.filterStationsByName(searchQuery.value.trim())
        }
    } else if (searchQuery.value.isNotBlank()) {
        // A non-blank query goes to mode-based search instead. Bitrate, country and region are not
        // passed here.
        viewModel.searchStationsWithExtraFiltersByMode(
            filterType,
            filterValue,
            searchQuery.value.trim(),
            searchModeState.value,
            order,
            extraFilter
        )
    } else {
        loadStationsForCurrentFilters(
            defaultCountryId = defaultCountryId,
            defaultRegionId = defaultRegionId,
            defaultExtraFilter = defaultExtraFilter,
            viewModel = viewModel,
            filterType = filterType,
            filterValue = filterValue,
            minBitrate = minBitrate,
            maxBitrate = maxBitrate,
            stationListOrderState = stationListOrderState,
            order = order,
            countryId = countryId,
            regionId = regionId,
            extraFilter = extraFilter
        )
    }
}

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

private fun switchSearchMode(
    viewModel: FilteredStationsViewModel,
    isSearchMode: MutableState<Boolean>,
    searchModeState: MutableState<String>,
    defaultSearchMode: String?,
    filterKey: String?,
    useDefaultCountry: Boolean,
    hasUserCountryOverride: Boolean,
    filterType: String?,
    scope: CoroutineScope,
    stationListOrder: MutableState<String>,
    selectedCountry: State<CountryDto?>,
    filterSelectionRepo: StationListFilterSelectionRepository,
    locationSheetType: MutableState<LocationSheetType>,
    tagSearchExpanded: MutableState<Boolean>,
    defaultCountryId: Int?,
    defaultRegionId: Int?,
    defaultExtraFilter: String?,
    filterValue: String?,
    minBitrate: Int?,
    maxBitrate: Int?,
    mode: String
) {
    // Search input closes even when the mode is unchanged.
    isSearchMode.value = false
    // Choosing the active mode again skips saving and reloading.
    if (searchModeState.value == mode) return
    searchModeState.value = mode
    persistStationListFilterSelection(
        defaultSearchMode = defaultSearchMode,
        filterKey = filterKey,
        useDefaultCountry = useDefaultCountry,
        hasUserCountryOverride = hasUserCountryOverride,
        filterType = filterType,
        scope = scope,
        orderingState = stationListOrder,
        searchModeState = searchModeState,
        selectedCountryState = selectedCountry,
        repository = filterSelectionRepo,
        searchMode = mode
    )
    locationSheetType.value = LocationSheetType.None
    tagSearchExpanded.value = true
    viewModel.clearSearchQuery()
    viewModel.clearStations()
    // Country and region are forced to null rather than their defaults, while the extra filter
    // keeps its default.
    loadStationsForCurrentFilters(
        defaultCountryId = defaultCountryId,
        defaultRegionId = defaultRegionId,
        defaultExtraFilter = defaultExtraFilter,
        viewModel = viewModel,
        filterType = filterType,
        filterValue = filterValue,
        minBitrate = minBitrate,
        maxBitrate = maxBitrate,
        stationListOrderState = stationListOrder,
        order = stationListOrder.value,
        countryId = null,
        regionId = null
    )
}

@Composable
internal fun LocationSelectionSheet(
    title: String,
    options: List<GeoOption>,
    selectedId: Int?,
    isLoading: Boolean,
    hasError: Boolean,
    canLoadMore: Boolean,
    loadingMessage: String?,
    emptyMessage: String,
    errorMessage: String = emptyMessage,
    searchHint: String = "",
    actionLabel: String? = null,
    isEditable: Boolean = false,
    sheetState: androidx.compose.material3.SheetState,
    onRetryClick: () -> Unit,
    onLoadMore: () -> Unit,
    onSearch: ((String) -> Unit)? = null,
    onClearClick: (() -> Unit)? = null,
    onOptionClick: (GeoOption) -> Unit,
    onDismiss: () -> Unit
) {
    // Keyed on title, so the typed query resets to empty whenever the sheet is reused for a
    // different list.
    var query by remember(title) { mutableStateOf("") }
    // Lets the running effect call the latest onSearch lambda without restarting when only the
    // lambda instance changes.
    val onSearchState = rememberUpdatedState(onSearch)
    // Debounce query changes before handing them to the search handler.
    LaunchedEffect(query, title, options.size, isLoading, canLoadMore, hasError) {
        // With no search handler nothing runs. Any key change, including list size, loading,
        // paging or error state, restarts this effect and resends the current query.
        onSearchState.value?.let { searchAction ->
            delay(250)
            searchAction(query)
        }
    }
    // Filtering reruns only when the options, selection or query change.
    val filteredOptions by remember(options, selectedId, query) {
        derivedStateOf {
            filterLocationOptions(options, selectedId, query)
        }
    }
    AppPickerBottomSheet(
        title = title,
        query = query,
        onQueryChange = { query = it },
        onDismiss = onDismiss,
        sheetState = sheetState,
        searchHint = searchHint
    ) {
                LocationSelectionSheetContent(actionLabel = actionLabel, onClearClick = onClearClick, isEditable = isEditable, selectedId = selectedId, isLoading = isLoading, loadingMessage = loadingMessage, options = options, emptyMessage = emptyMessage, errorMessage = errorMessage, onLoadMore = onLoadMore, canLoadMore = canLoadMore, hasError = hasError, filteredOptions = filteredOptions, query = query, onOptionClick = onOptionClick, onRetryClick = onRetryClick)
    }
}

@Composable
private fun PickerSelectionItem(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    AppPickerSelectionListItem(
        text = title,
        selected = selected,
        onClick = onClick,
        modifier = modifier
    )
}

@Composable
fun RegionPickerItem(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    PickerSelectionItem(title = title, selected = selected, onClick = onClick, modifier = modifier)
}

@Composable
private fun StationTopicStationsHeader(
    details: StationTopicDto,
    modifier: Modifier = Modifier
) {
    val description = details.shortDescription?.trim().orEmpty()
    // The header is skipped only when there is neither a description nor an image; with just an
    // image, the station name is shown as the text.
    if (description.isBlank() && details.imageUrl.isNullOrBlank()) return
    val content = description.ifBlank { details.name }
    // Line count of the rendered description, reset whenever the description changes
    var descriptionLineCount by remember(description) { mutableIntStateOf(1) }
    // Up to two lines are centred against the logo; longer text starts at the top so it grows
    // downward.
    val descriptionVerticalAlignment =
        if (descriptionLineCount <= 2) {
            Alignment.CenterStart
        } else {
            Alignment.TopStart
        }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        StationLogoImage(
            imageUrl = details.imageUrl,
            name = details.name,
            modifier = Modifier.size(StationTopicHeaderImageSize),
            shape = RoundedCornerShape(10.dp),
            contentScale = ContentScale.Crop,
            imageSize = StationTopicHeaderImageSize
        )
        Spacer(Modifier.width(14.dp))
        // The minimum height equals the logo size, so centring is measured against the logo's
        // height.
        Box(
            modifier = Modifier
                .weight(1f)
                .heightIn(min = StationTopicHeaderImageSize),
            contentAlignment = descriptionVerticalAlignment
        ) {
            Text(
                text = content,
                style = MaterialTheme.typography.bodyMedium.copy(
                    lineHeight = StationTopicDescriptionLineHeight
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                onTextLayout = { layout ->
                    descriptionLineCount = layout.lineCount
                }
            )
        }
    }
}

// Ranks a match: 0 exact, 1 prefix of the whole name, 2 prefix of a word, 3 anywhere else
private fun buildLocationOptionMatch(option: LocationOptionUi, query: String): Pair<LocationOptionUi, LocationOptionMatch>? {
    val normalizedName = normalizeLocationFilterText(option.name)
    val index = normalizedName.indexOf(query)
    if (index < 0) return null
    val rank = when {
        normalizedName == query -> 0
        normalizedName.startsWith(query) -> 1
        // Words are split on whitespace, hyphens, brackets, slashes, colons and commas. For the
        // query "pet", the normalized name "saint-petersburg" gets rank 2.
        LOCATION_OPTION_SEARCH_DELIMITERS.split(normalizedName).any { it.startsWith(query) } -> 2
        else -> 3
    }
    // A missing match returns null earlier, so any option kept here contains the query.
    return option to LocationOptionMatch(rank, index, normalizedName.length)
}

fun filterLocationOptions(
    options: List<LocationOptionUi>,
    selectedId: Int?,
    query: String
): List<LocationOptionUi> {
    val trimmedQuery = query.trim()
    val filtered =
        if (trimmedQuery.isBlank()) {
            options
        } else {
            // The query is normalized the same way as the names, so indexOf and startsWith compare
            // like with like.
            val normalizedQuery = normalizeLocationFilterText(trimmedQuery)
            // Sorted by rank, then earlier match position, then shorter name, then name.
            options
                .mapNotNull { option -> buildLocationOptionMatch(option, normalizedQuery) }
                .sortedWith(
                    compareBy<Pair<LocationOptionUi, LocationOptionMatch>>(
                        { it.second.rank },
                        { it.second.index },
                        { it.second.length },
                        { it.first.name }
                    )
                )
                .map { it.first }
        }
    // The selection is only promoted if it survived the filter; a filtered-out selection is not
    // added back.
    val selected = selectedId?.let { id -> filtered.firstOrNull { it.id == id } }

    // The selected option, if present, is moved to the top
    return if (selected == null) {
        filtered
    } else {
        // Filtering by id keeps the selected option from appearing twice.
        listOf(selected) + filtered.filter { it.id != selectedId }
    }
}

/**
 * Click callbacks receive the station id; the menu and long-click callbacks receive the whole row.
 */
@Composable
fun FilteredStationResultRow(
    ui: FilteredStationRowUi,
    index: Int,
    isSelected: Boolean,
    isPlaying: Boolean,
    addFirstStationAnchorKey: OnboardingAnchorKey,
    playHeroAnchorKey: OnboardingAnchorKey,
    allowUncachedLogoLoad: Boolean,
    onStationClick: (Int) -> Unit,
    onFavoriteClick: (Int) -> Unit,
    onEditClick: (Int) -> Unit,
    onMenuClick: (FilteredStationRowUi) -> Unit,
    onRemoveClick: (Int) -> Unit,
    onLongClick: (FilteredStationRowUi) -> Unit
) {
    // Only the first row carries the onboarding anchors.
    val cardModifier = if (index == 0) {
        Modifier.onOnboardingAnchor(addFirstStationAnchorKey)
    } else {
        Modifier
    }
    // The play anchor goes on the interaction modifier, not the card modifier, so the two
    // onboarding steps point at different targets within the same first row.
    val interactionModifier = if (index == 0) {
        Modifier.onOnboardingAnchor(playHeroAnchorKey)
    } else {
        Modifier
    }
    FastStationCard(
        station = ui.station,
        onContextMenuClick = { onMenuClick(ui) },
        onClick = { onStationClick(ui.id) },
        showFavorite = true,
        isSelected = isSelected,
        onFavoriteClick = { onFavoriteClick(ui.id) },
        onEditClick = { onEditClick(ui.id) },
        onRemoveClick = { onRemoveClick(ui.id) },
        showEdit = true,
        onLongClick = { onLongClick(ui) },
        allowUncachedLogoLoad = allowUncachedLogoLoad,
        modifier = cardModifier,
        interactionModifier = interactionModifier,
        isPlaying = isPlaying,
    )
}

@Composable
fun FilteredStationResultsList(
    paginatedResults: List<FilteredStationRowUi>,
    selectedFavoriteIds: Set<Int>,
    currentPlayingId: Int?,
    stationListLeadingItems: List<StationListLeadingItem>,
    stationListTrailingItems: List<StationListTrailingItem>,
    searchResultNativeAdsByIndex: Map<Int, NativeAdPayload>,
    stationListState: LazyListState,
    onStationListLeadingItem: (StationListLeadingItem, Modifier) -> Unit,
    onStationListTrailingItem: (StationListTrailingItem, Modifier) -> Unit,
    phoneInnerPadding: PaddingValues,
    addFirstStationAnchorKey: OnboardingAnchorKey,
    playHeroAnchorKey: OnboardingAnchorKey,
    showFreeAdBanner: Boolean,
    onStationClick: (Int) -> Unit,
    onFavoriteClick: (Int) -> Unit,
    onEditClick: (Int) -> Unit,
    onMenuClick: (FilteredStationRowUi) -> Unit,
    onRemoveClick: (Int) -> Unit,
    onLongClick: (FilteredStationRowUi) -> Unit,
) {
    // Created once for the whole list and tied to its scroll state, so every row shares one
    // decision on loading uncached logos.
    val allowUncachedLogoLoad = rememberDeferUncachedStationLogoLoading(stationListState)
    StationItemsWithNativeAdsList(
        stationItems = paginatedResults,
        stationKey = { stationRow, index -> buildStationListItemKey(stationRow.id, index) },
        leadingItems = stationListLeadingItems,
        trailingItems = stationListTrailingItems,
        listState = stationListState,
        content = { stationRow, index ->
            FilteredStationResultRow(
                stationRow,
                index,
                selectedFavoriteIds.contains(stationRow.id),
                currentPlayingId != null && currentPlayingId == stationRow.id,
                addFirstStationAnchorKey,
                playHeroAnchorKey,
                allowUncachedLogoLoad,
                onStationClick,
                onFavoriteClick,
                onEditClick,
                onMenuClick,
                onRemoveClick,
                onLongClick,
            )
        },
        nativeAdWide = { index ->
            NativeAdCard(searchResultNativeAdsByIndex[index])
        },
        onLeadingItem = onStationListLeadingItem,
        phoneInnerPadding = phoneInnerPadding,
        showFreeAdBanner = showFreeAdBanner,
        emptyContent = {},
        onTrailingItem = onStationListTrailingItem,
    )
}

// Header above the filtered stations list: catalog controls when catalog filters are set,
// otherwise the topic header, the search bar, the location filter bar and the empty-search card.
@Composable
internal fun FilteredStationsListHeaderContent(
    catalogFilters: StationCatalogFilters?,
    viewModel: FilteredStationsViewModel,
    filterKind: String,
    catalogFiltersViewModel: StationCatalogFiltersViewModel,
    searchQueryState: State<String>,
    onControlsAction: () -> Unit,
    isLoading: Boolean,
    stationCount: Int,
    isTopicMode: Boolean,
    metrics: FilteredStationsHeaderMetrics,
    countryId: Int?,
    isRadioStationsMode: Boolean,
    sortTitle: String,
    isFilterHighlighted: Boolean,
    regionId: Int?,
    cityId: Int?,
    defaultOrdering: String,
    highlightCountryFilter: Boolean,
    sourceKey: String,
    tagId: Int?,
    secondaryTagId: Int?,
    locationOptionsState: State<*>,
    locationFlag: Boolean,
    orderingState: MutableState<String>,
    searchModeState: MutableState<*>,
    selectedCountryState: State<CountryDto?>,
    searchMode: String,
    searchScope: String,
    includeNearby: Boolean,
    scope: CoroutineScope,
    filterSelectionRepository: StationListFilterSelectionRepository,
    listKey: String,
    isFavoritesList: Boolean,
    listTitle: String,
    searchVisibleState: State<Boolean>,
    listItemCountState: State<Int>,
    scrollResetState: MutableState<*>,
    errorState: State<*>,
    selectedTopicState: State<StationTopicDto?>,
    searchBarModifier: Modifier,
    searchModeOption: SearchModeOptionUi?,
    searchPlaceholder: String,
    searchModeAnchorKey: OnboardingAnchorKey,
    searchModeMenuState: MutableState<*>,
    regionsState: State<Collection<*>>,
    hasRegionsState: State<Boolean>,
    hasCitiesState: State<Boolean>,
    nearbyLocationState: State<*>,
    selectedRegionState: State<Region?>,
    selectedCityState: State<City?>,
    pickerState: MutableState<*>,
    sortSheetState: MutableState<*>,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        if (catalogFilters != null) {
            val searchVisible = searchVisibleState.value
            val listItemCount = listItemCountState.value
            val query = searchQueryState.value
            val onSearchQueryChange = viewModel::onSearchQueryChange
            // A null genre action is passed when the filter kind is already a genre browse, so no
            // genre filter action is offered.
            val onGenreClick: (() -> Unit)? = if (isGenreBrowseFilter(filterKind)) {
                null
            } else {
                { openCatalogGenreFilter(catalogFiltersViewModel) }
            }
            val onFiltersClick = catalogFiltersViewModel::openFilters
            StationCatalogControls(
                catalogFilters,
                query,
                onSearchQueryChange,
                { submitCatalogSearch(viewModel, catalogFilters, scrollResetState, searchQueryState) },
                { clearCatalogSearch(viewModel, catalogFilters) },
                { resetCatalogFilters(catalogFiltersViewModel) },
                onGenreClick,
                onFiltersClick,
                false,
                listItemCount,
                onControlsAction,
                searchVisible,
            )
            if (searchVisibleState.value) {
                Spacer(modifier = Modifier.height(AppSpacingTokens.content))
            }
            // The empty message appears only once loading has finished without an error, so it
            // cannot show during a load or alongside an error.
            if (!isLoading && errorState.value == null && stationCount == 0) {
                Text(
                    text = stringResource(R.string.favorites_filtered_empty_message),
                    modifier = Modifier.padding(SearchBarTokens.outerHorizontalPadding),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        } else {
            if (isTopicMode && selectedTopicState.value != null) {
                // The check above guarantees a value; requireNotNull only narrows the type and
                // throws if it were null.
                val topic = requireNotNull(selectedTopicState.value)
                StationTopicStationsHeader(
                    topic,
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            start = SearchBarTokens.outerHorizontalPadding,
                            top = 10.dp,
                            end = SearchBarTokens.outerHorizontalPadding,
                            bottom = 8.dp,
                        ),
                )
            }
            // The search bar never shows in topic mode, even when search visibility is on.
            if (searchVisibleState.value && !isTopicMode) {
                Spacer(modifier = Modifier.height(metrics.searchTopSpacing))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = SearchBarTokens.outerHorizontalPadding),
                ) {
                    val query = searchQueryState.value
                    // Uses isNotEmpty, so a whitespace-only query counts as present here. The
                    // empty-results card below needs a non-blank query instead.
                    val isNotEmpty = searchQueryState.value.isNotEmpty()
                    // fillMaxWidth comes first, so the caller's searchBarModifier is chained after
                    // it.
                    val searchMod = Modifier.fillMaxWidth().then(searchBarModifier)
                    // The mode selector is added only when a search mode option exists; otherwise
                    // the bar has no trailing content.
                    val modeTrailing: (@Composable RowScope.() -> Unit)? = if (searchModeOption != null) {
                        { SearchModeSelector(searchMode, searchModeAnchorKey, searchModeState, searchModeMenuState) }
                    } else {
                        null
                    }
                    StationUniversalSearchBar(
                        query,
                        { text -> onSearchTextChange(viewModel, text) },
                        {
                            // The lambda captures the values from this composition, so a submit
                            // uses the ordering, region, city and tags shown at that time.
                            submitStationSearch(
                                isFavoritesList, viewModel, scrollResetState, searchQueryState, regionId, cityId,
                                listKey, catalogFilters, filterKind, listTitle, orderingState, tagId,
                                secondaryTagId, searchModeState,
                            )
                        },
                        { onSearchFieldFocus() },
                        isNotEmpty,
                        {
                            clearStationSearch(
                                viewModel, isFavoritesList, scrollResetState, regionId, cityId, listKey,
                                filterKind, listTitle, tagId, secondaryTagId, orderingState,
                            )
                        },
                        searchMod,
                        searchPlaceholder,
                        trailingContent = modeTrailing,
                    )
                }
            }
            // Outside topic mode, the filter bar appears when a country is set, even if search is
            // hidden.
            if (!isTopicMode && (countryId != null || searchVisibleState.value)) {
                // The chip state is recomputed only when countryId changes. Other inputs read by
                // resolveStationLocationFilterChipState would not refresh it.
                val chipState = remember(countryId) { resolveStationLocationFilterChipState(countryId) }
                // The region chip needs to be shown and also have something to offer: loaded
                // regions, known regions or cities, a nearby location, or radio stations mode.
                // Radio stations mode alone is enough.
                val regionChipEnabled = chipState.showRegionChip &&
                    (regionsState.value.isNotEmpty() || hasRegionsState.value || hasCitiesState.value ||
                        nearbyLocationState.value != null || isRadioStationsMode)
                val cityChipEnabled = chipState.showCityChip
                // Both a null and a blank country name fall back to the "all countries" label.
                val countryTitle = selectedCountryState.value?.name?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.filter_all_countries)
                // Only null falls back here; a blank region or city name is shown as is.
                val regionTitle = selectedRegionState.value?.name ?: stringResource(R.string.filter_all_regions)
                val cityTitle = selectedCityState.value?.name ?: stringResource(R.string.filter_all_locations)
                val regionFilterSelected = regionId != null
                val cityFilterSelected = cityId != null
                // Marks the sort as changed by comparing the current ordering with
                // defaultOrdering.
                val sortChangedFromDefault = isStationListOrderingActive(orderingState.value, defaultOrdering)
                // && binds tighter than ||, so this is isFilterHighlighted || (countryId != null
                // && highlightCountryFilter). The country highlight applies only while a country
                // is selected.
                val showHighlightedStyle = isFilterHighlighted || countryId != null && highlightCountryFilter
                val countryAnchorModifier = Modifier.onOnboardingAnchor(OnboardingAnchorKey.COUNTRY_REGION_FILTER)
                val cityAnchorModifier = Modifier.onOnboardingAnchor(OnboardingAnchorKey.COUNTRY_CITY_FILTER)
                // The radio stations country anchor is registered only in that mode; the plain
                // Modifier adds no anchor.
                val stationsCountryAnchorModifier = if (isRadioStationsMode) {
                    Modifier.onOnboardingAnchor(OnboardingAnchorKey.RADIO_STATIONS_COUNTRY_FILTER)
                } else {
                    Modifier
                }
                // A sort anchor is always registered; only its key depends on the mode.
                val sortAnchorModifier = if (isRadioStationsMode) {
                    Modifier.onOnboardingAnchor(OnboardingAnchorKey.RADIO_STATIONS_SORT)
                } else {
                    Modifier.onOnboardingAnchor(OnboardingAnchorKey.COUNTRY_SORT)
                }
                FilterBar(
                    isRadioStationsMode,
                    regionChipEnabled,
                    cityChipEnabled,
                    countryTitle,
                    regionTitle,
                    cityTitle,
                    sortTitle,
                    isFilterHighlighted,
                    regionFilterSelected,
                    cityFilterSelected,
                    sortChangedFromDefault,
                    showHighlightedStyle,
                    { openCountryPicker(viewModel, sourceKey, pickerState) },
                    { openRegionPicker(countryId, viewModel, sourceKey, pickerState) },
                    { openCityPicker(countryId, viewModel, regionId, sourceKey, pickerState) },
                    { openSortOptions(sortSheetState) },
                    {
                        // Reset receives every current filter value and state holder, because it
                        // clears ordering, search mode, country, region, city and saved selection
                        // together.
                        resetStationFilters(
                            isRadioStationsMode, countryId, filterKind, tagId, secondaryTagId, locationFlag,
                            viewModel, locationOptionsState, orderingState, searchMode, searchScope,
                            includeNearby, scope, searchModeState, selectedCountryState, filterSelectionRepository,
                            scrollResetState, regionId, cityId, listKey, catalogFilters, isFavoritesList,
                            listTitle, searchQueryState,
                        )
                    },
                    countryAnchorModifier,
                    cityAnchorModifier,
                    stationsCountryAnchorModifier,
                    sortAnchorModifier,
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            start = SearchBarTokens.outerHorizontalPadding,
                            top = metrics.filterSectionSpacing,
                            end = SearchBarTokens.outerHorizontalPadding,
                        ),
                    metrics.filterRowMinHeight,
                )
            }
            // Unlike the filter bar condition, this does not check topic mode. In topic mode with
            // a countryId, the spacer still appears without a bar above it.
            if (searchVisibleState.value || countryId != null) {
                Spacer(modifier = Modifier.height(metrics.filterSectionSpacing))
            }
            // The empty-search card needs a non-blank query, so an empty list with no query shows
            // nothing in this branch.
            if (!isLoading && errorState.value == null && stationCount == 0 && searchQueryState.value.isNotBlank()) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = SearchBarTokens.outerHorizontalPadding)
                        .clip(RoundedCornerShape(10.dp)),
                    color = MaterialTheme.colorScheme.appContentCardSurface,
                    tonalElevation = 0.dp,
                    shadowElevation = 0.dp,
                ) {
                    SearchEmptyResultsContent(
                        viewModel, isFavoritesList, orderingState, regionId, cityId, listKey, filterKind,
                        listTitle, tagId, secondaryTagId, scrollResetState,
                    )
                }
                // The gap below the card exists only while the card is shown.
                Spacer(modifier = Modifier.height(6.dp))
            }
        }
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
    // The header row appears only when both a title and a click handler are given. It counts as
    // selected while no id is chosen.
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
        // Loading takes precedence over the error, empty and list states.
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

        // The full-screen error only replaces an empty list. Once rows are loaded, the error
        // appears as an inline row at the bottom instead.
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
                    Text(text = FILTERED_STATIONS_TEXT_RETRY)
                }
            }
        }

        // Emptiness is read from locationsState, not from locations, so it matches what the list
        // renders.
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
            val listState = rememberLazyListState()
            // Keeps the effect from restarting when the caller passes a new lambda, while still
            // calling the latest one.
            val currentOnLoadMore by rememberUpdatedState(onLoadMore)
            // Restarting when the size changes re-checks after each page, so a list that still
            // fits on screen keeps loading until it fills or runs out.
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
                    val info = listState.layoutInfo
                    val lastVisible = info.visibleItemsInfo.lastOrNull()?.index ?: 0
                    // Fires when the last visible index reaches the last item, e.g. 20 rows with
                    // index 19 visible. With no visible items the index falls back to 0, so a
                    // one-row list also counts as scrolled to the end. Trailing error or hint rows
                    // never delay this, because their flags already block the request.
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

            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = listState
            ) {
                // Keys come from item ids. These must be unique, because LazyColumn rejects
                // duplicate keys.
                items(
                    count = locationsState.value.size,
                    key = { index -> locationsState.value[index].id }
                ) { index ->
                    val item = locationsState.value[index]
                    val itemId = item.id
                    // A null selectedId never marks a row, so only the header shows as selected.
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

                if (errorMessage != null) {
                    item(key = "pagination_error") {
                        AppInlineError(
                            message = errorMessage,
                            onRetry = { currentOnLoadMore() }
                        )
                    }
                }

                // The hint disappears as soon as the user types a query.
                if (showSearchHint && query.value.isBlank()) {
                    item {
                        Text(
                            text = FILTERED_STATIONS_TEXT_LOCATIONS_SEARCH_HINT,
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
    return FilteredStationsHeaderMetrics(
        verticalGap = if (compact) 6.dp else 8.dp,
        spacing = SearchBarTokens.filterSectionSpacing,
        detailMinHeight = FilteredStationsLocationTokens.rowMinHeight,
    )
}

internal fun resolveLocationSelectionEmptyMessage(
    query: String,
    emptyMessage: String,
    searchEmptyMessage: String,
): String {
    // A query of only whitespace counts as no search and shows the plain empty message.
    return if (query.isBlank()) emptyMessage else searchEmptyMessage
}

internal fun filterLocationOptions(
    options: List<LocationOptionUi>,
    query: String,
): List<LocationOptionUi> {
    val normalizedQuery = normalizeLocationFilterText(query)
    // A query that normalizes to nothing leaves the list unchanged and in its original order,
    // unranked.
    if (normalizedQuery.isEmpty()) {
        return options
    }

    // Each kept option carries a rank: exact match 0, prefix 1, other substring 2. Ties go by
    // match position, then shorter name, then name alphabetically.
    return options.mapNotNull { option ->
        val normalizedName = normalizeLocationFilterText(option.name)

        val match = when {
            normalizedName == normalizedQuery -> LocationOptionMatch(
                priority = 0,
                position = 0,
                nameLength = normalizedName.length,
            )

            normalizedName.startsWith(normalizedQuery) -> LocationOptionMatch(
                priority = 1,
                position = 0,
                nameLength = normalizedName.length,
            )

            else -> {
                val position = normalizedName.indexOf(normalizedQuery)
                if (position >= 0) {
                    LocationOptionMatch(
                        priority = 2,
                        position = position,
                        nameLength = normalizedName.length,
                    )
                } else {
                    null
                }
            }
        }

        match?.let {
            option to it
        }
    }.sortedWith(
        compareBy<Pair<LocationOptionUi, LocationOptionMatch>>(
            { it.second.priority },
            { it.second.position },
            { it.second.nameLength },
            { normalizeLocationFilterText(it.first.name) },
        )
    ).map { it.first }
}

// Strips diacritics and lowercases so that matching ignores accents and case
private fun normalizeLocationFilterText(value: String): String {
    // NFD splits "é" into "e" plus a combining mark, and removing the marks leaves "e".
    // Locale.ROOT keeps lowercasing the same on every device locale.
    return Normalizer.normalize(value, Normalizer.Form.NFD)
        .replace("\\p{Mn}+".toRegex(), "")
        .lowercase(Locale.ROOT)
}

@StringRes
internal fun resolveStationSearchPlaceholderRes(filterType: String): Int = when (filterType) {
    "country" -> R.string.search_station_in_country_placeholder
    "genre" -> R.string.search_station_in_genre_placeholder
    "genre_country" -> R.string.search_station_in_genre_placeholder
    "language" -> R.string.search_station_in_language_placeholder
    else -> R.string.search_stations_placeholder
}

/**
 * These filter types use the "for_you" ordering instead of "rating".
 */
internal fun isSmartStationListFilterType(filterType: String): Boolean {
    return filterType == "all_stations" ||
        filterType == "country" ||
        filterType == "genre" ||
        filterType == "genre_country" ||
        filterType == "language"
}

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

internal fun resolveStationListSortOrderings(
    filterType: String,
    hasSmartPopularity: Boolean,
    hasForYouAnonId: Boolean,
    currentOrdering: String?,
): List<String> {
    val isSmart = isSmartStationListFilterType(filterType)
    // Exactly one of "for_you" or "rating" leads the list, chosen by filter type. "new" and "name"
    // always follow.
    return listOfNotNull(
        "for_you".takeIf { isSmart },
        "rating".takeIf { !isSmart },
        "new",
        "name",
    )
}

internal fun isStationListOrderingActive(
    currentOrdering: String?,
    defaultOrdering: String,
): Boolean {
    // A null ordering counts as the default, so it is never shown as active.
    return currentOrdering != null && currentOrdering != defaultOrdering
}

internal fun normalizeStationListOrderingForFilter(
    filterType: String,
    ordering: String,
): String {
    // "rating" is not offered for smart filter types, so a stored "rating" becomes "for_you". The
    // result then stays within the list from resolveStationListSortOrderings.
    if (isSmartStationListFilterType(filterType) && ordering == "rating") {
        return "for_you"
    }
    return ordering
}

internal fun resolveStationListFilterModes(
    filterType: String,
    hasSmartCountriesPopularity: Boolean,
): List<String> {
    val modes = when (filterType) {
        "genre_country" -> {
            // "genre_country" is already narrowed by both genre and country, so it gets no further
            // modes.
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
            // With smart country popularity, "all_stations" offers no "station" mode. Otherwise
            // "station" comes first.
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

internal fun resolveDefaultStationListFilterMode(
    filterType: String,
    hasSmartCountriesPopularity: Boolean,
): String {
    // For "all_stations", the default mirrors the first entry of resolveStationListFilterModes.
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

internal fun resolveTopBarStationsCount(
    filterType: String,
    filterModeCount: Int,
    filterTypeCount: Int,
): Int {
    // For "language", a positive mode count wins. Otherwise the type count is used when positive
    // or when the mode count is zero. For example, type 0 and mode 12 gives 12, while type 5 and
    // mode 12 gives 5.
    return when {
        filterType == "language" && filterModeCount > 0 -> filterModeCount
        filterTypeCount > 0 || filterModeCount == 0 -> filterTypeCount
        else -> filterModeCount
    }
}

private fun StationDto.toFilteredStationRowUi(): FilteredStationRowUi {
    // The "http" prefix also covers "https". Anything else is treated as a relative path and
    // resolved against the media host.
    val resolvedLogoUrl = if (logo_file_name_url.startsWith("http")) {
        logo_file_name_url
    } else {
        NetworkModule.resolveMediaUrl(logo_file_name_url)
    }

    return FilteredStationRowUi(
        id = id,
        name = name,
        uiModel = StationUi(
            id = id,
            name = name,
            logoUrl = resolvedLogoUrl,
            genre = stationGenreSummary(genres) { it.name },
            currentTrack = stream_url_1,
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

private fun FilteredStationRowUi.toPlayerState(bitrateKbps: Int?): StationPlayerState {
    return StationPlayerStateFactory.create(
        stationId = id,
        stationName = name,
        logoUrl = logoUrl,
        streamUrl1 = streamUrl1,
        streamUrl2 = streamUrl2,
        streamUrl3 = streamUrl3,
        streamBitrate1Kbps = streamBitrate1Kbps,
        streamBitrate2Kbps = streamBitrate2Kbps,
        streamBitrate3Kbps = streamBitrate3Kbps,
        currentTrack = "",
        preferredBitrateKbps = bitrateKbps,
    )
}

internal fun resolveFilteredStationsViewModelKey(
    filterType: String,
    filterModeId: Int?,
    filterTypeId: Int?,
    smartPopularityApproved: Boolean
): String {
    // A null id becomes an empty segment, for example "filtered_stations:country:12::true". The
    // key changes whenever any filter part or the approval flag changes.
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

internal fun resolveSearchModeMenuButtonColors(
    colorScheme: ColorScheme,
    isActive: Boolean,
): SearchModeMenuButtonColors {
    val highlightedColor = if (isActive) colorScheme.primary else colorScheme.onSurfaceVariant

    return SearchModeMenuButtonColors(
        labelColor = highlightedColor,
    )
}

internal fun resolveSmartPopularityCountryContext(
    filterType: String,
    countryFilterId: Int?,
    genreCountryFilterId: Int?,
    allStationsCountryId: Int?,
    stationsFilterTypeId: Int?,
    canUseSmartCountriesPopularity: Boolean
): String? {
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
