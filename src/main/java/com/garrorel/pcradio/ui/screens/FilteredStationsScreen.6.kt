package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.StationListFilterSelection
import com.garrorel.pcradio.domain.filter.StationListFilterSelectionRepository
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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
