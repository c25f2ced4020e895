/*
 * Helpers for a filtered radio-station list screen: they open and page location sheets for
 * country, region and city, apply or reset a location choice, reload stations, retry after a
 * network error, and lay out the result rows and the header above them. Every load goes through a
 * FilteredStationsViewModel. The caller owns the shared MutableState holders: the open location
 * sheet type, list order, search mode, reset flag and loading flag. A change is usually applied in
 * a fixed order: update the filter state, persist the selection, clear the old rows, raise the
 * loading or reset flag, then start exactly one load. That load is a catalog load, a name-filtered
 * load, a query search or a plain filtered load. filterLocationOptions ranks sheet options against
 * a typed query.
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

// Pieces of the joined FilteredStationsScreen.kt that nothing calls: lifted copies of its local
// functions and an older header and result list, whose calls do not meet the current declarations.

private val StationTopicHeaderImageSize = 72.dp
/**
 * Opens the filters view model's picker on the genre directory. openCountryPicker below does the
 * same for the country directory.
 */
private fun openGenrePicker(model: StationCatalogFiltersViewModel) {
    model.openPicker(CatalogDirectory.Genre)
}

private fun openCountryPicker(model: StationCatalogFiltersViewModel) {
    model.openPicker(CatalogDirectory.Country)
}
/**
 * Switches the location sheet to the country list. languageCode is handed to the country load
 * unchanged.
 */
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
/**
 * Opens the region sheet for countryId. Regions for that country are requested with languageCode
 * before the sheet type changes.
 */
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
        // Set only after the load call, so the Region sheet appears with its request already
        // started, as in openCountrySheet.
        locationSheetTypeState.value = LocationSheetType.Region
    }
}
/**
 * Opens the city sheet for countryId. regionId is passed through unchanged, including null.
 */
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
/**
 * Sets the given visibility flag to true. Nothing here sets it back to false; that is up to
 * whoever holds the state.
 */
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
    // The branches are not symmetric. The for_you branch always runs its steps. Outside for_you, a
    // null locationFilterId means the function does nothing: no filter is cleared and no reload
    // starts.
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
        // From here on, anything reading filterTypeState sees "for_you", including the persist
        // call and the reload below.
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
        // The named order, countryId, regionId and extraFilter arguments override
        // reloadStationList's defaults. The list reloads in "for_you" order with no country or
        // region, and the context computed at the top is the extra filter.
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
            order = "for_you",
            countryId = null,
            regionId = null,
            extraFilter = smartPopularityCountryContext,
        )
    } else if (locationFilterId != null) {
        // Outside for_you only the location filter is cleared. The all-stations country filter and
        // the saved list selection stay as they were, and filterTypeState is not touched.
        model.clearLocationFilters(locationFilterId)
        needResetState.value = true
        // The reload keeps the current order from filterTypeState and passes null country and
        // region by name, so the location just removed is not sent again.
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
            countryId = null,
            regionId = null,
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
    // Message and button are stacked from the top-start corner and padded like the search bar, so
    // they line up with the search field's edges.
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
        // An 8 dp gap separates the message from the reset button.
        Spacer(modifier = Modifier.height(8.dp))
        // The TV focus outline follows the pill shape, and the button takes the shared primary
        // call-to-action width.
        OutlinedButton(
            modifier =
                Modifier
                    .appTvFocusOutline(AppInteractionTokens.pillShape)
                    .primaryCtaButtonWidth(),
            onClick = {
                model.clearSearchQuery()
                needResetState.value = true
                if (isLocalSearch) {
                    // For a local search, the list is filtered again with an empty name instead of
                    // being fetched, so this branch makes no load call.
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
            // Labelled as the reset-all action, because the click also clears the search query and
            // reloads, not just the query text.
            Text(stringResource(R.string.filter_reset_all))
        }
    }
}
/**
 * Reloads catalog results with the query read from the draft state at call time, so text typed but
 * never submitted is used too.
 */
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
/**
 * Clears the query and reloads the same catalog filters with an empty query. Unlike
 * reloadCatalogStations, it does not raise the reset flag.
 */
private fun clearCatalogSearch(
    model: FilteredStationsViewModel,
    filters: StationCatalogFilters,
) {
    model.clearSearchQuery()
    // The query is passed as a literal rather than read from the draft state.
    model.loadCatalogStations(filters, "", true)
}
/**
 * Runs a search submit. The reset flag is raised before either branch starts, so both the local
 * and the remote path see it already set.
 */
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
/**
 * Does nothing when called. It fits anywhere a no-op () -> Unit is needed.
 */
private fun emptyAction() {}
/**
 * Clears the query and raises the reset flag, in that order, before either branch runs, so the
 * flag is already set when the list is filtered or reloaded.
 */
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
/**
 * Returns the state's current set. Read inside a composition, this subscribes the caller to later
 * changes of that state.
 */
private fun selectedItemsOf(
    state: State<Set<*>>
): Set<*> = state.value
/**
 * Repeats the load for the sheet that is open now, with the same view model calls the open*
 * functions use. It can refresh a sheet after a failed or stale load without changing which sheet
 * is shown.
 */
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
/**
 * Requests the next page of the open sheet's list. Each sheet type maps to its own paging call, so
 * a page request never loads a list that is not on screen.
 */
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
/**
 * Forwards a country search to the view model. searchAllStationsCountries takes the query first
 * and the language code second.
 */
private fun searchCountries(
    model: FilteredStationsViewModel,
    languageCode: String,
    query: String,
) {
    model.searchAllStationsCountries(query, languageCode)
}
/**
 * The region version of onCitySearchQueryChange: a typed query asks the view model to load every
 * region of countryId in languageCode.
 */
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
    // Which filter is reset depends only on the sheet type open at the moment of the call. A
    // Region reset never touches the country, and a City reset never touches the region.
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
            // The all-stations country filter is cleared on every Country reset, whether or not a
            // country was selected.
            model.clearAllStationsCountryFilter()
            // Location filters are cleared only when a country is selected. With none selected
            // there is nothing to clear.
            if (selectedCountryId != null) {
                model.clearLocationFilters(selectedCountryId)
            }
            // The filter mode is reset to the default for this filter type only while the filter
            // UI is shown. With the UI hidden, filterModeState keeps its old value, and that value
            // is persisted.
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
            // The last four positional arguments are the order "for_you", null country, null
            // region and the country context computed at the start of this branch as the extra
            // filter.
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
            // The loading flag is set by hand before either the search or the plain load below
            // starts, so the list shows as loading from the moment the region is reset.
            stationsLoadingState.value = true
            // A non-blank query is searched in trimmed form with the current filter and list
            // modes. Otherwise stations load from the location filters alone.
            if (searchQueryState.value.isNotBlank()) {
                // On the search path the region change reaches the view model only through
                // applyRegionFilter above. The search call itself gets no region or city id.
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
                // This is the same choice as in the Region branch: a non-blank query goes to the
                // mode-based search instead of the plain filter load, and the city change is
                // carried only by applyCityFilter.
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
        // No sheet is open, so there is nothing to reset. The sheet type is still written to None
        // below.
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
    // The open sheet type decides how option.id is read: as a country id, a region id or a city
    // id. An id is looked up only in the list for that sheet.
    when (locationSheetType.value) {
        LocationSheetType.Country -> {
            // This is null when option.id is not among the loaded countries. That null flows into
            // the country filter, the popularity context and the persisted selection.
            val country = countries.value.firstOrNull { it.id == option.id }
            // Unlike the reset path, which passes null here, the context is computed with the
            // newly chosen country's id.
            val countryContext = resolveSmartPopularityCountryContext(
                filterType,
                locationId,
                routeCountryId,
                country?.id,
                defaultCountry.value?.id,
                smartPopularity,
            )
            // A country id that was not found in the loaded list comes through as null, and null
            // is passed straight to the filter.
            model.applyAllStationsCountryFilter(country)
            if (showStationListFilters) {
                // The list mode changes only when filters are shown, but "for_you" is persisted in
                // every case.
                listModeState.value = "for_you"
            }
            // The named country argument carries the new choice into the saved selection, null
            // included.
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
                // The last four positional arguments give order "for_you", a null country and a
                // null region, with the country context as the extra filter.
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
                // No query and not in station mode: the same load as the station-mode path,
                // without clearing the query or changing the mode.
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
                // Example: with region 5 active, tapping id 7 (present in the loaded regions)
                // applies region 7 and loads with regionId 7. Tapping 5 again yields null, which
                // clears the filter and loads with regionId null.
                regions.value.firstOrNull { it.id == option.id }
            } else {
                null
            }
            // requireNotNull throws IllegalArgumentException when no country is selected. The same
            // region value, null included, is applied as the filter here and reused as regionId in
            // the plain load below.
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
                // Example: with city 40 active, tapping 41 (loaded) applies city 41 and loads with
                // cityId 41 under the current region. Tapping 40 again yields null and loads with
                // cityId null.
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
        // No sheet is open, so no filter is applied and nothing loads.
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
/**
 * Returns the state's current list. Read inside a composition, this subscribes the caller to later
 * changes of that state.
 */
fun <T> stationListValue(state: State<List<T>>): List<T> = state.value
/**
 * Shows the shared network error screen at full width. Retry reruns the load through
 * retryStationsLoad with the filter values and states passed in here, and cancel goes to the
 * caller's onCancel.
 */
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
        // Outside all-stations mode a non-blank query is searched directly. Example: with no
        // catalog filters, all-stations mode off and query " rock ", the search runs with "rock"
        // and the current filter and list modes.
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
/**
 * Makes LazyListState's canScrollForward property callable as a function. The property is read on
 * each call, so the result reflects the current scroll position.
 */
internal fun LazyListState.canScrollForward(): Boolean = canScrollForward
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
    // The scroll hint needs both the feature switch and a positive count, so a count of 0 hides it
    // even when it is enabled. Each row action is wrapped in a lambda that passes on the view
    // models, API and navigation this composable received.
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
/**
 * Adds a favorite by station id. It passes the matching station from the current list when there
 * is one, so the favorite is stored with its data where available.
 */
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
/**
 * Example: on the "country" screen with currentCountryId 12, the player gets geo scope 12. On
 * "genre_country" it gets currentRegionCountryId, and on any other screen name it gets null.
 */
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
    // The player state and the captured catalog context are handed over in a single call, so
    // playback starts with its list context already set.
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
/**
 * Hides the search-mode sheet. No other state changes and nothing reloads.
 */
private fun dismissSearchModeSheet(showSearchModeSheet: MutableState<Boolean>) {
    showSearchModeSheet.value = false
}
/**
 * Hides the source sheet. No other state changes and nothing reloads.
 */
private fun dismissSourceSheet(showSourceSheet: MutableState<Boolean>) {
    showSourceSheet.value = false
}
/**
 * Draws one radio-role sheet item per source. The item whose key equals selectedSource is marked
 * as selected, and a tap passes all the screen state on to selectSource.
 */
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
    // The sheet closes before the save and the reload, so it is already gone while the new list
    // loads.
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
    // showFavorite and showEdit are true for every result row. Only selection, playing state, logo
    // loading and the first-row anchors differ from row to row.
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
/**
 * Lays out result rows through the shared list with native ads. Leading and trailing items are
 * passed through unchanged, a wide ad slot takes its payload from searchResultNativeAdsByIndex by
 * index, and an empty list renders nothing.
 */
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
    // Each row's key is built from its station id and its index. A row counts as playing only when
    // currentPlayingId is non-null and equals its id, so no row is marked as playing while nothing
    // plays.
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
        // The catalog branch and the plain branch share no controls. Each lays out its own search,
        // filters and empty-state content.
        if (catalogFilters != null) {
            // The three states are read once here and passed on as plain values, so the catalog
            // controls get one consistent snapshot per composition.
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
            // The catalog controls get separate lambdas for submit, clear and reset, each bound to
            // these catalog filters, together with the optional genre action and the filters
            // action.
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
            // The gap under the catalog controls appears only while search is visible.
            if (searchVisibleState.value) {
                Spacer(modifier = Modifier.height(AppSpacingTokens.content))
            }
            // The empty message appears only once loading has finished without an error, so it
            // cannot show during a load or alongside an error.
            if (!isLoading && errorState.value == null && stationCount == 0) {
                // In the catalog branch this text appears for any empty result, with or without a
                // query. The plain branch below shows its card only when the query is non-blank.
                Text(
                    text = stringResource(R.string.favorites_filtered_empty_message),
                    modifier = Modifier.padding(SearchBarTokens.outerHorizontalPadding),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        } else {
            // The topic header needs both topic mode and a selected topic. In topic mode with no
            // topic, nothing is drawn at this point.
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
                // The gap above the search bar comes from metrics, like the filter section spacing
                // and row height used further down.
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
                            // Clearing gets the same list identity values as submit, but no
                            // catalog filters, query state or search mode state.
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
                // The city chip depends only on chipState. Example for the region chip: with
                // showRegionChip true, no regions, regions and cities both false, no nearby
                // location and radio stations mode off, it is disabled; turning radio stations
                // mode on enables it.
                val cityChipEnabled = chipState.showCityChip
                // Both a null and a blank country name fall back to the "all countries" label.
                val countryTitle = selectedCountryState.value?.name?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.filter_all_countries)
                // Only null falls back here; a blank region or city name is shown as is.
                val regionTitle = selectedRegionState.value?.name ?: stringResource(R.string.filter_all_regions)
                val cityTitle = selectedCityState.value?.name ?: stringResource(R.string.filter_all_locations)
                // A filter counts as selected only when its id is non-null. The titles above may
                // still show fallback labels while the ids are set.
                val regionFilterSelected = regionId != null
                val cityFilterSelected = cityId != null
                // Marks the sort as changed by comparing the current ordering with
                // defaultOrdering.
                val sortChangedFromDefault = isStationListOrderingActive(orderingState.value, defaultOrdering)
                // && binds tighter than ||, so this is isFilterHighlighted || (countryId != null
                // && highlightCountryFilter). The country highlight applies only while a country
                // is selected.
                val showHighlightedStyle = isFilterHighlighted || countryId != null && highlightCountryFilter
                // Both anchors are attached on every composition of the bar, in either mode.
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
                // The five lambdas, in order, open the country, region and city pickers, open the
                // sort sheet and run the full reset. The anchor modifiers follow them, then the
                // bar's layout modifier and the minimum row height from metrics.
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
                // The card is clipped to 10 dp rounded corners and drawn flat, with no tonal or
                // shadow elevation, on the app's content card colour.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = SearchBarTokens.outerHorizontalPadding)
                        .clip(RoundedCornerShape(10.dp)),
                    color = MaterialTheme.colorScheme.appContentCardSurface,
                    tonalElevation = 0.dp,
                    shadowElevation = 0.dp,
                ) {
                    // The empty-results content gets the same list identity values that submit and
                    // clear use, together with the order and scroll-reset states.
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
/**
 * Builds a player state from the row's three stream URLs and their bitrates. currentTrack starts
 * as an empty string, and bitrateKbps, which may be null, becomes the preferred bitrate.
 */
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

/**
 * Issues one loadStationsFiltered call. The default* parameters only supply the defaults for
 * countryId, regionId and extraFilter, and order defaults to the current list order. Example: with
 * defaultCountryId 3, defaultRegionId 8 and a call that passes regionId = null, the load runs with
 * country 3 and region null.
 */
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
    // Arguments go in the view model's order: filter type, filter value, order, the two bitrate
    // bounds, country, region and extra filter.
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

/**
 * Picks exactly one load path: catalog, name mode (load, then narrow by name), query search or
 * plain filtered load. Order and location values default from the state and the default*
 * parameters, as in loadStationsForCurrentFilters.
 */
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
        // Returning here keeps the catalog path from reaching clearStations below, so catalog
        // results are not cleared by this function.
        return
    }

    // Existing results are cleared first so the new load does not mix with the previous list.
    viewModel.clearStations()
    // Example: with nameMode false and query "  jazz ", the second branch searches for "jazz" with
    // the current search mode, order and extra filter. With query "   " the plain load in the last
    // branch runs instead.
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
        // A blank query outside name mode gets the plain filtered load, with the same arguments
        // the name-mode load uses.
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

/**
 * Applies a newly chosen search mode. It closes the search input, saves the mode, closes any
 * location sheet, clears the query and rows, then reloads with no location. Choosing the current
 * mode again only closes the input.
 */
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
    // The mode is written to searchModeState before this call, so the saved selection and the
    // explicit searchMode argument agree.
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
    // Any open location sheet is closed before the reload starts.
    locationSheetType.value = LocationSheetType.None
    // tagSearchExpanded is set to true on every real mode change, but not when the same mode is
    // chosen again.
    tagSearchExpanded.value = true
    // The query and the rows are cleared before the reload, so the new mode starts with no query
    // and an empty list.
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

/**
 * Filters and ranks location options against a typed query, comparing the normalized forms of the
 * query and each name. Example, for names whose normalized form is the text shown: query "ana"
 * over "tirana", "santa ana", "anapa" and "ana" returns ana (exact), anapa (prefix), tirana (match
 * at 3) and santa ana (match at 6).
 */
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
            // An exact match ranks first. Its position is 0 and its length is kept only for
            // consistency with the other ranks.
            normalizedName == normalizedQuery -> LocationOptionMatch(
                priority = 0,
                position = 0,
                nameLength = normalizedName.length,
            )

            // The name starts with the query but is longer. Every prefix match has position 0, so
            // among them the shorter name comes first.
            normalizedName.startsWith(normalizedQuery) -> LocationOptionMatch(
                priority = 1,
                position = 0,
                nameLength = normalizedName.length,
            )

            else -> {
                // indexOf returns the first occurrence, so a name that contains the query more
                // than once is ranked by its earliest match.
                val position = normalizedName.indexOf(normalizedQuery)
                if (position >= 0) {
                    LocationOptionMatch(
                        priority = 2,
                        position = position,
                        nameLength = normalizedName.length,
                    )
                } else {
                    // A name that does not contain the query at all yields null, and mapNotNull
                    // drops that option from the result.
                    null
                }
            }
        }

        // Each kept option is paired with its match, so the sort can use the ranking fields while
        // the final map returns only the options.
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

