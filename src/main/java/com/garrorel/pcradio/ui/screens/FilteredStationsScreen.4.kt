package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.StationListFilterSelectionRepository
import com.garrorel.pcradio.domain.location.City
import com.garrorel.pcradio.domain.location.Region
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.ui.components.NetworkErrorScreen
import com.garrorel.pcradio.ui.components.NetworkErrorUiModel
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.StationShimmerCard
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModel
import kotlinx.coroutines.CoroutineScope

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
