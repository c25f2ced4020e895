package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.StationListFilterSelectionRepository
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.appTvFocusOutline
import com.garrorel.pcradio.ui.components.primaryCtaButtonWidth
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModel
import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel
import kotlinx.coroutines.CoroutineScope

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
