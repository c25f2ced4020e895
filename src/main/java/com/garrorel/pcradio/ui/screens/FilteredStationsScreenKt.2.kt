package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.StationTopicDto
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.StationListFilterSelectionRepository
import com.garrorel.pcradio.domain.location.City
import com.garrorel.pcradio.domain.location.Region
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.StationUniversalSearchBar
import com.garrorel.pcradio.ui.components.resolveStationLocationFilterChipState
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.appContentCardSurface
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModel
import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel
import kotlinx.coroutines.CoroutineScope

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
