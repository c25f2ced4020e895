package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.semantics.Role
import androidx.navigation.NavController
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.StationListFilterSelectionRepository
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.AppActionBottomSheetItem
import com.garrorel.pcradio.ui.components.StationInfoSheetHeader
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import kotlinx.coroutines.CoroutineScope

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
