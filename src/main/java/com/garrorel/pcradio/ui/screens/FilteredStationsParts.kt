/*
 * Builds the parts of the filtered stations screen: the header (catalog controls, or topic header,
 * search bar and filter chips), the sort sheet, and the station list with native ads. The screen
 * owns the state, and these composables read it through parameters and MutableState holders,
 * changing shared state only from click callbacks. A filter change follows one path: update the
 * ordering, location or query state, and for sort and clear also persist the choice through
 * saveStationListFilterSelection. Then set the scroll-to-top flag and call reloadFilteredStations,
 * which picks a catalog load, a search in the chosen mode or a plain filtered load. Location chips
 * ask the view model for countries, regions or cities before opening the sheet through
 * locationSheetTypeState.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.dto.StationTopicDto
import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.StationListFilterSelection
import com.garrorel.pcradio.domain.filter.StationListFilterSelectionRepository
import com.garrorel.pcradio.domain.location.City
import com.garrorel.pcradio.domain.location.Region
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerStateFactory
import com.garrorel.pcradio.ui.ads.NativeAdCard
import com.garrorel.pcradio.ui.ads.NativeAdPayload
import com.garrorel.pcradio.ui.ads.NativeAdSlot
import com.garrorel.pcradio.ui.ads.StationsWithNativeAdsList
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.AppActionBottomSheetItem
import com.garrorel.pcradio.ui.components.AppDropdownFilterChip
import com.garrorel.pcradio.ui.components.AppFilterClearButton
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.StationCard
import com.garrorel.pcradio.ui.components.StationInfoSheetHeader
import com.garrorel.pcradio.ui.components.StationLogoImage
import com.garrorel.pcradio.ui.components.StationUniversalSearchBar
import com.garrorel.pcradio.ui.components.appTvFocusOutline
import com.garrorel.pcradio.ui.components.primaryCtaButtonWidth
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.appContentCardSurface
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Which location list the filtered stations screen's location sheet shows; None keeps it closed. */
enum class LocationSheetType { None, Country, Region, City }

/** One row of the location sheet: a country, region or city. */
data class LocationOptionUi(
    val id: Int,
    val name: String
)

/**
 * Used three ways in the topic header: the logo's size modifier, the size handed to
 * StationLogoImage, and the minimum height of the description box beside it.
 */
private val StationTopicHeaderImageSize = 72.dp
/**
 * With this fixed line height two lines take 40sp, which fits inside the 72dp logo at the default
 * font scale.
 */
private val StationTopicDescriptionLineHeight = 20.sp

/**
 * Header above the filtered stations list: the catalog controls when catalog filters are set,
 * otherwise the topic header, the search bar with its mode selector, the location and sort chips
 * and the empty-search card.
 */
@Composable
internal fun FilteredStationsTopBar(
    catalogFilters: StationCatalogFilters?,
    viewModel: FilteredStationsViewModel,
    filterType: String,
    catalogFiltersViewModel: StationCatalogFiltersViewModel?,
    searchQuery: String,
    onVoiceSearch: () -> Unit,
    isLoading: Boolean,
    stationsCount: Int,
    isStationTopicFilter: Boolean,
    metrics: FilteredStationsHeaderMetrics,
    locationCountryId: Int?,
    isAllStationsFilter: Boolean,
    sortLabel: String,
    hasAllStationsCountrySelection: Boolean,
    selectedRegionId: Int?,
    selectedCityId: Int?,
    defaultOrdering: String,
    hasLocationSelection: Boolean,
    uiLang: String,
    filterId: Int?,
    countryId: Int?,
    defaultCountry: DefaultCountry?,
    usesSmartRatingEndpoint: Boolean,
    orderingState: MutableState<String>,
    filterModeState: MutableState<String>,
    allStationsSelectedCountry: CountryDto?,
    defaultFilterMode: String,
    stationListFilterKey: String?,
    forceGlobalAllStations: Boolean,
    scope: CoroutineScope,
    selectionRepository: StationListFilterSelectionRepository,
    smartRatingCountryContext: String?,
    isGenreCountryFilter: Boolean,
    filterName: String,
    isFilterPanelVisible: Boolean,
    catalogSearchRequest: Int,
    shouldScrollToTopState: MutableState<Boolean>,
    error: String?,
    stationTopic: StationTopicDto?,
    searchModifier: Modifier,
    selectedSearchModeOption: SearchModeOptionUi?,
    searchPlaceholder: String,
    searchModeAnchorKey: OnboardingAnchorKey,
    showSearchModeSheetState: MutableState<Boolean>,
    regions: List<Region>,
    isRegionsLoading: Boolean,
    isRegionsLoadingMore: Boolean,
    regionsError: String?,
    selectedRegion: Region?,
    selectedCity: City?,
    locationSheetTypeState: MutableState<LocationSheetType>,
    showSortSheetState: MutableState<Boolean>,
) {
    // Reloads the list for the current filters and query, as the screen's own reload does.
    val reload: (String?, Int?, Int?) -> Unit = { ordering, regionId, cityId ->
        reloadFilteredStations(
            viewModel, catalogFilters, isGenreCountryFilter, filterType, filterName, filterId, countryId,
            ordering ?: orderingState.value, filterModeState.value, regionId, cityId, smartRatingCountryContext,
            searchQuery,
        )
    }
    // A genre_country list is filtered by name locally; other lists go back to the plain load.
    val clearSearch: () -> Unit = {
        viewModel.clearSearchQuery()
        shouldScrollToTopState.value = true
        if (isGenreCountryFilter) {
            // Filtering with an empty name lifts the local name filter; this branch makes no load
            // call.
            viewModel.filterStationsByName("")
        } else {
            // Unlike the genre_country branch, this one empties the list and then calls a fresh
            // load.
            viewModel.clearStations()
            // The query is left out, so the list loads with the current ordering and the selected
            // region and city but no search text.
            viewModel.loadStationsFiltered(
                filterType, filterName, orderingState.value, filterId, countryId, selectedRegionId, selectedCityId,
                smartRatingCountryContext, null, null, false,
            )
        }
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        // Catalog mode needs both the filters and their view model; if either is null the regular
        // header below is drawn instead.
        if (catalogFilters != null && catalogFiltersViewModel != null) {
            // The lambdas are positional: query updates, then a submit that scrolls to top and
            // reloads the catalog with the trimmed query, then a clear that empties the query and
            // reloads with none, then the picker openers.
            StationCatalogControls(
                catalogFilters,
                searchQuery,
                viewModel::updateSearchQuery,
                {
                    shouldScrollToTopState.value = true
                    viewModel.loadCatalogStations(catalogFilters, searchQuery.trim(), true, null)
                },
                {
                    viewModel.clearSearchQuery()
                    // Unlike submit, clearing here does not set the scroll-to-top flag.
                    viewModel.loadCatalogStations(catalogFilters, "", true, null)
                },
                { catalogFiltersViewModel.openPicker(CatalogDirectory.Country) },
                // Genre browse lists are already narrowed to a genre, so they offer no genre chip.
                if (isGenreBrowseFilter(filterType)) null else {
                    { catalogFiltersViewModel.openPicker(CatalogDirectory.Genre) }
                },
                catalogFiltersViewModel::openFilters,
                false,
                catalogSearchRequest,
                onVoiceSearch,
                isFilterPanelVisible,
            )
            // Catalog lists show this message whenever a finished load without error has no
            // stations, with or without a query; the regular header's card further down also needs
            // a non-blank query.
            if (!isLoading && error == null && stationsCount == 0) {
                Text(
                    text = stringResource(R.string.favorites_filtered_empty_message),
                    modifier = Modifier.padding(SearchBarTokens.outerHorizontalPadding),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        } else {
            // A topic list whose details are still null shows no header at all.
            if (isStationTopicFilter && stationTopic != null) {
                StationTopicStationsHeader(
                    stationTopic,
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
            // Topic lists have no search bar.
            if (isFilterPanelVisible && !isStationTopicFilter) {
                // The gap above the search bar comes from the screen's metrics.
                Spacer(modifier = Modifier.height(metrics.searchTopSpacing))
                StationUniversalSearchBar(
                    searchQuery,
                    viewModel::updateSearchQuery,
                    {
                        shouldScrollToTopState.value = true
                        // On submit, genre_country narrows its loaded rows by the trimmed query;
                        // every other list goes through reload.
                        if (isGenreCountryFilter) {
                            viewModel.filterStationsByName(searchQuery.trim())
                        } else {
                            // A null ordering makes reload use orderingState.value; reload then
                            // searches or loads depending on whether the trimmed query is empty.
                            reload(null, selectedRegionId, selectedCityId)
                        }
                    },
                    {},
                    true,
                    clearSearch,
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = SearchBarTokens.outerHorizontalPadding)
                        .then(searchModifier),
                    searchPlaceholder,
                    trailingContent = if (selectedSearchModeOption != null) {
                        { SearchModeSelector(defaultFilterMode, searchModeAnchorKey, filterModeState, showSearchModeSheetState) }
                    } else {
                        // With no selected search mode option, the bar gets no trailing selector.
                        null
                    },
                )
            }
            // Topic lists never get chips. Other lists get them when there is a location country,
            // even with the filter panel hidden, or when the panel is visible. Without a country
            // only sort shows, plus the country chip on the all-stations list.
            if (!isStationTopicFilter && (locationCountryId != null || isFilterPanelVisible)) {
                // Region and city chips need a location country; the region chip also needs regions
                // to offer (loaded, loading or failed) unless this is the all-stations list.
                val showRegion = locationCountryId != null &&
                    (regions.isNotEmpty() || isRegionsLoading || isRegionsLoadingMore || regionsError != null || isAllStationsFilter)
                // A blank or missing country name falls back to the all-countries label, so the
                // chip never shows empty text.
                val countryLabel = allStationsSelectedCountry?.name?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.filter_all_countries)
                // Example: a country list with locationCountryId set, regions empty and not
                // loading, no error, not all-stations: showRegion false, showCity true,
                // showCountry false. The row is then the optional clear button, city and sort. The
                // clear button appears for an all-stations country choice, or for a region or city
                // choice under a location country.
                FilterBar(
                    showCountry = isAllStationsFilter,
                    showRegion = showRegion,
                    showCity = locationCountryId != null,
                    countryLabel = countryLabel,
                    regionLabel = selectedRegion?.name ?: stringResource(R.string.filter_all_regions),
                    cityLabel = selectedCity?.name ?: stringResource(R.string.filter_all_locations),
                    sortLabel = sortLabel,
                    countryActive = hasAllStationsCountrySelection,
                    regionActive = selectedRegionId != null,
                    cityActive = selectedCityId != null,
                    sortActive = orderingState.value != defaultOrdering,
                    showClear = hasAllStationsCountrySelection || (locationCountryId != null && hasLocationSelection),
                    onCountryClick = {
                        viewModel.loadAllStationsCountries(uiLang)
                        locationSheetTypeState.value = LocationSheetType.Country
                    },
                    onRegionClick = {
                        if (locationCountryId != null) {
                            // The check inside the lambda lets locationCountryId be used as a
                            // non-null Int; the region chip only shows when it is non-null anyway.
                            viewModel.loadRegions(locationCountryId, uiLang)
                            locationSheetTypeState.value = LocationSheetType.Region
                        }
                    },
                    onCityClick = {
                        if (locationCountryId != null) {
                            // The selected region, which may be null, is passed along with the
                            // country when requesting cities.
                            viewModel.loadCities(locationCountryId, selectedRegionId, uiLang)
                            locationSheetTypeState.value = LocationSheetType.City
                        }
                    },
                    onSortClick = { showSortSheetState.value = true },
                    onClearClick = {
                        // Clears the country, region, city and ordering together, and the saved
                        // selection with them.
                        orderingState.value = defaultOrdering
                        viewModel.clearAllStationsCountryFilter()
                        viewModel.clearLocationFilters(locationCountryId)
                        saveStationListFilterSelection(
                            scope, selectionRepository, stationListFilterKey, null, orderingState.value, defaultOrdering,
                            filterModeState.value, defaultFilterMode,
                        )
                        shouldScrollToTopState.value = true
                        reload(defaultOrdering, null, null)
                    },
                    countryModifier = if (isAllStationsFilter) {
                        // Only the all-stations list anchors onboarding to the country chip;
                        // elsewhere that chip is hidden, so a plain Modifier is passed.
                        Modifier.onOnboardingAnchor(OnboardingAnchorKey.RADIO_STATIONS_COUNTRY_FILTER)
                    } else {
                        Modifier
                    },
                    regionModifier = Modifier.onOnboardingAnchor(OnboardingAnchorKey.COUNTRY_REGION_FILTER),
                    cityModifier = Modifier.onOnboardingAnchor(OnboardingAnchorKey.COUNTRY_CITY_FILTER),
                    sortModifier = Modifier.onOnboardingAnchor(
                        if (isAllStationsFilter) OnboardingAnchorKey.RADIO_STATIONS_SORT else OnboardingAnchorKey.COUNTRY_SORT
                    ),
                    rowModifier = Modifier.padding(
                        start = SearchBarTokens.outerHorizontalPadding,
                        top = metrics.filterSectionSpacing,
                        end = SearchBarTokens.outerHorizontalPadding,
                    ),
                    rowMinHeight = metrics.filterRowMinHeight,
                )
            }
            // This condition has no topic check, so a topic list with a location country still
            // gets this gap.
            if (isFilterPanelVisible || locationCountryId != null) {
                Spacer(modifier = Modifier.height(metrics.filterSectionSpacing))
            }
            // A search that found nothing offers to reset it.
            if (!isLoading && error == null && stationsCount == 0 && searchQuery.isNotBlank()) {
                // The rounded clip comes after the horizontal padding, so the corners sit on the
                // padded bounds.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = SearchBarTokens.outerHorizontalPadding)
                        .clip(RoundedCornerShape(10.dp)),
                    color = MaterialTheme.colorScheme.appContentCardSurface,
                ) {
                    Column(modifier = Modifier.padding(horizontal = SearchBarTokens.outerHorizontalPadding, vertical = 12.dp)) {
                        Text(
                            text = stringResource(R.string.filtered_stations_empty_message),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // The reset button runs the same clearSearch as the bar's clear action:
                        // the query is cleared and the list is reloaded or unfiltered.
                        OutlinedButton(
                            onClick = clearSearch,
                            modifier = Modifier
                                .appTvFocusOutline(AppInteractionTokens.pillShape)
                                .primaryCtaButtonWidth(),
                        ) {
                            Text(stringResource(R.string.filter_reset_all))
                        }
                    }
                }
                // Keeps a small gap between the empty-search card and whatever follows in the
                // header.
                Spacer(modifier = Modifier.height(6.dp))
            }
        }
    }
}

/**
 * Draws the filter chips as one horizontal LazyRow in a fixed order: optional clear button, then
 * country, region and city chips as their show flags allow, then sort. Each chip marks itself
 * selected from its active flag and reports clicks through its own callback, and the caller
 * decides what a click opens. Labels arrive already resolved, including the all-countries,
 * all-regions and all-locations fallbacks.
 */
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
                    modifier = countryModifier,
                    testTag = "filter_country"
                )
            }
        }
        if (showRegion) {
            item(key = "region_filter") {
                AppDropdownFilterChip(
                    label = regionLabel,
                    selected = regionActive,
                    onClick = onRegionClick,
                    modifier = regionModifier,
                    testTag = "filter_region"
                )
            }
        }
        if (showCity) {
            item(key = "city_filter") {
                AppDropdownFilterChip(
                    label = cityLabel,
                    selected = cityActive,
                    onClick = onCityClick,
                    modifier = cityModifier,
                    testTag = "filter_city"
                )
            }
        }
        // The sort chip is unconditional and always last, so the row is never empty.
        item(key = "sort_filter") {
            AppDropdownFilterChip(
                label = sortLabel,
                selected = sortActive,
                onClick = onSortClick,
                modifier = sortModifier,
                testTag = "filter_sort"
            )
        }
    }
}

/**
 * Shows the topic header: logo on the left, and beside it the trimmed short description, or the
 * topic name when that is blank. The text's measured line count decides its alignment. The first
 * layout uses the remembered count of one, onTextLayout stores the real count, and a count above
 * two switches the box to top alignment on the next composition. Example: a three-line description
 * lays out centred once, then recomposes top-aligned.
 */
@Composable
private fun StationTopicStationsHeader(
    details: StationTopicDto,
    modifier: Modifier = Modifier
) {
    // Null and whitespace-only descriptions both become an empty string, so the check below treats
    // them alike.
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

    // Top alignment in the row keeps the logo at the top when the text box grows taller than the
    // logo.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        StationLogoImage(
            logoUrl = details.imageUrl,
            contentDescription = details.name,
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
            // onTextLayout writes the count after every layout; writing an equal count leaves the
            // state unchanged, so it does not cause another recomposition.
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
/**
 * Icon button for the search bar's trailing slot. A tap only sets searchModeMenuExpandedState to
 * true, and the button shows no menu itself. Its tint comes from
 * resolveSearchModeMenuButtonColors, highlighted when selectedSearchModeState differs from
 * searchMode, which the top bar passes as the default mode. The button's selected flag is always
 * false, so the tint alone marks a non-default mode.
 */
@Composable
internal fun RowScope.SearchModeSelector(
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

/**
 * Returns primary for the icon when isActive and onSurfaceVariant otherwise. As a plain function
 * that takes the ColorScheme as an argument, it runs outside composition.
 */
internal fun resolveSearchModeMenuButtonColors(
    colorScheme: ColorScheme,
    isActive: Boolean,
): SearchModeMenuButtonColors {
    val highlightedColor = if (isActive) colorScheme.primary else colorScheme.onSurfaceVariant

    return SearchModeMenuButtonColors(
        icon = highlightedColor,
    )
}

/** The sort sheet: one radio item per ordering; choosing another saves it and reloads the list. */
@Composable
internal fun SortSheetContent(
    sortOptions: List<Pair<String, String>>,
    orderingState: MutableState<String>,
    filterModeState: MutableState<String>,
    allStationsSelectedCountry: CountryDto?,
    defaultFilterMode: String,
    stationListFilterKey: String?,
    isAllStationsFilter: Boolean,
    forceGlobalAllStations: Boolean,
    filterType: String,
    scope: CoroutineScope,
    selectionRepository: StationListFilterSelectionRepository,
    regionId: Int?,
    cityId: Int?,
    smartRatingCountryContext: String?,
    catalogFilters: StationCatalogFilters?,
    viewModel: FilteredStationsViewModel,
    isGenreCountryFilter: Boolean,
    filterName: String,
    filterId: Int?,
    countryId: Int?,
    searchQuery: String,
    showSortSheetState: MutableState<Boolean>,
    shouldScrollToTopState: MutableState<Boolean>,
) {
    // Each pair is (label, ordering). Choosing the current ordering only closes the sheet; a
    // different one updates state, saves, scrolls to top and reloads.
    sortOptions.forEach { (label, ordering) ->
        AppActionBottomSheetItem(
            text = label,
            onClick = {
                showSortSheetState.value = false
                if (orderingState.value != ordering) {
                    // State changes before saving and reloading. The save keeps the chosen country
                    // only on the all-stations list when it is not forced global, and stores null
                    // elsewhere.
                    orderingState.value = ordering
                    // The first offered ordering is the list's default (for_you or rating).
                    saveStationListFilterSelection(
                        scope, selectionRepository, stationListFilterKey,
                        if (isAllStationsFilter && !forceGlobalAllStations) allStationsSelectedCountry else null,
                        ordering, sortOptions.first().second, filterModeState.value, defaultFilterMode,
                    )
                    shouldScrollToTopState.value = true
                    // The chosen ordering is passed directly, and region and city come from this
                    // sheet's parameters, so the reload keeps the current location.
                    reloadFilteredStations(
                        viewModel, catalogFilters, isGenreCountryFilter, filterType, filterName, filterId, countryId,
                        ordering, filterModeState.value, regionId, cityId, smartRatingCountryContext, searchQuery,
                    )
                }
            },
            selected = ordering == orderingState.value,
            role = Role.RadioButton
        )
    }
}

/** The station rows under the top bar, with native ads between them and a loader while paging. */
@Composable
internal fun FilteredStationsStationList(
    showStationsShimmer: Boolean,
    errorMessage: String?,
    stationRows: List<FilteredStationRowUi>,
    favoriteIds: Set<Int>,
    adInsertionIndexes: List<Int>,
    adSlots: List<NativeAdSlot>,
    listState: LazyListState,
    topBar: @Composable () -> Unit,
    statusContent: (@Composable () -> Unit)?,
    cardAnchorKey: OnboardingAnchorKey,
    menuAnchorKey: OnboardingAnchorKey,
    isLoadingStations: Boolean,
    stationsCount: Int,
    favoritesViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
    stations: List<StationDto>,
    addToFolderDialogState: AddToFavoritesFolderDialogHostState,
    historyViewModel: HistoryViewModel,
    filterType: String,
    filterId: Int?,
    countryId: Int?,
    radioPlayerViewModel: RadioPlayerViewModel,
    filteredStationsViewModel: FilteredStationsViewModel,
    navController: NavController,
    stationInfoViewModel: StationInfoViewModel,
    setStationInfoHeader: (StationInfoSheetHeader?) -> Unit,
    setSelectedStationId: (Int?) -> Unit,
    currentStationId: Int?,
    ads: Map<Int, NativeAdPayload>,
) {
    // Rows of an earlier load are not shown under the shimmer or an error.
    val shownStations = if (!showStationsShimmer && errorMessage == null) stations else emptyList()
    // Only country and genre_country lists give playback a country scope.
    val geoScopeId = when (filterType) {
        "country" -> filterId
        "genre_country" -> countryId
        else -> null
    }
    // Stations and rows line up by index: stationContent looks up stationRows at the same index
    // and draws nothing when that row is missing, for example when stationRows is shorter than the
    // stations.
    StationsWithNativeAdsList(
        stations = shownStations,
        adInsertionIndexes = adInsertionIndexes,
        adSlots = adSlots,
        listState = listState,
        stationContent = { station, index ->
            val row = stationRows.getOrNull(index)
            if (row != null) {
                // A tap records history first, then builds a player state from the row's three
                // stream URLs and bitrates with the list's geo scope. When create returns null
                // nothing plays, but the history entry is already added. The about action resets
                // the info view model before setting the header and then the selected id.
                StationCard(
                    station = row.station,
                    onClick = {
                        historyViewModel.addStationToHistory(row.id)
                        StationPlayerStateFactory.create(
                            id = row.id,
                            name = row.name,
                            logoUrl = row.logoUrl,
                            streamUrl1 = row.streamUrl1,
                            streamUrl2 = row.streamUrl2,
                            streamUrl3 = row.streamUrl3,
                            streamBitrate1 = row.streamBitrate1Kbps,
                            streamBitrate2 = row.streamBitrate2Kbps,
                            streamBitrate3 = row.streamBitrate3Kbps,
                            countryId = geoScopeId,
                        )?.let {
                            radioPlayerViewModel.playStationFromContext(it, filteredStationsViewModel.capturePlaybackContext())
                        }
                    },
                    onAddToFavorite = { favoritesViewModel.addToFavorites(row.id, api = api, station = station) },
                    isFavorite = favoriteIds.contains(row.id),
                    onRemoveFromFavorite = { favoritesViewModel.removeFromFavoritesEverywhere(row.id, api) },
                    onAddToFolder = { addToFolderDialogState.open(row.id) },
                    canAddToFolder = true,
                    onAddStationAlarm = { navController.navigate("alarm_edit/new?primaryStationId=${row.id}") },
                    canAddStationAlarm = true,
                    onAbout = {
                        stationInfoViewModel.reset()
                        setStationInfoHeader(StationInfoSheetHeader(row.name, row.logoUrl))
                        setSelectedStationId(row.id)
                    },
                    // The first card carries the onboarding anchors.
                    modifier = if (index == 0) Modifier.onOnboardingAnchor(cardAnchorKey) else Modifier,
                    contentModifier = if (index == 0) Modifier.onOnboardingAnchor(menuAnchorKey) else Modifier,
                )
            }
        },
        nativeAdContent = { slotId -> NativeAdCard(ads[slotId]) },
        headerContent = {
            Column {
                // Status content, when given, goes right under the top bar inside the list header.
                topBar()
                statusContent?.invoke()
            }
        },
        contentPadding = PaddingValues(bottom = AppSpacingTokens.element),
        listTag = "filtered_stations_list",
        showFooter = isLoadingStations && stationsCount > 0,
        footerContent = {
            Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                // The footer spinner shows only while loading with rows already present, so it
                // marks paging; a first load with no rows gets no footer.
                CircularProgressIndicator()
            }
        },
    )
}

// Stores only what differs from the list's defaults, as the search mode sheet does.
private fun saveStationListFilterSelection(
    scope: CoroutineScope,
    repository: StationListFilterSelectionRepository,
    filterKey: String?,
    country: CountryDto?,
    ordering: String,
    defaultOrdering: String,
    filterMode: String,
    defaultFilterMode: String,
) {
    // Without a filter key there is nowhere to store the choice, so nothing is saved and the
    // caller still reloads.
    if (filterKey == null) return
    // Example: with ordering equal to defaultOrdering and a non-default filter mode, ordering is
    // stored as null and the mode as given; a null country stores a null id and name.
    val selection = StationListFilterSelection(
        country?.id,
        country?.name,
        ordering.takeIf { it != defaultOrdering },
        filterMode.takeIf { it != defaultFilterMode },
    )
    // The save runs in a launched coroutine, so callers go on to reload without waiting for it.
    scope.launch { repository.saveSelection(filterKey, selection) }
}

// The screen's reload: catalog lists refresh, genre_country filters by name locally, a query runs
// the search in the chosen mode, and otherwise the filtered list loads.
private fun reloadFilteredStations(
    viewModel: FilteredStationsViewModel,
    catalogFilters: StationCatalogFilters?,
    isGenreCountryFilter: Boolean,
    filterType: String,
    filterName: String,
    filterId: Int?,
    countryId: Int?,
    ordering: String,
    filterMode: String,
    regionId: Int?,
    cityId: Int?,
    countryContext: String?,
    searchQuery: String,
) {
    // Trimming first makes a query of only spaces count as empty, so it takes the load path.
    val query = searchQuery.trim()
    if (catalogFilters != null) {
        // Catalog lists take precedence over every other branch and get only the filters and
        // trimmed query; ordering, region and city are not passed.
        viewModel.loadCatalogStations(catalogFilters, query, true, null)
    } else if (!isGenreCountryFilter && query.isNotEmpty()) {
        // On the search path only type, name, query, mode, ordering and country context are
        // passed; region, city, filterId and countryId are not.
        viewModel.searchStationsWithExtraFiltersByMode(filterType, filterName, query, filterMode, ordering, countryContext)
    } else {
        // With an empty query, or for genre_country, the plain filtered load runs with the region
        // and city.
        viewModel.loadStationsFiltered(
            filterType, filterName, ordering, filterId, countryId, regionId, cityId, countryContext, null, null, false,
        )
        // For genre_country the name filter is requested right after the load call, so a query
        // narrows that list locally rather than going through the search path.
        if (isGenreCountryFilter && query.isNotEmpty()) {
            viewModel.filterStationsByName(query)
        }
    }
}
