/*
 * Switches a favorites folder screen into or out of manual reorder mode. Entering clears the genre
 * selection, forces the "my_order" sort, saves that selection, and has the view model load every
 * favorite for reordering. Leaving reloads the folder's paged stations with the current sort and
 * filters. It runs only after a reorder session happened and the saved sort has been restored.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.filter.StationListFilterSelectionRepository
import com.garrorel.pcradio.viewmodel.FavoriteStationFilters
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun applyFolderReorderMode(
    reorderMode: Boolean,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    folderId: Int,
    api: PCRadioApi,
    languageTag: String,
    folderListFilters: FavoriteStationFilters,
    wasFolderReorderMode: MutableState<Boolean>,
    selectedFolderGenreIds: MutableState<Set<String>>,
    folderSortOrdering: MutableState<String>,
    stationListFilterPersistenceScope: CoroutineScope,
    stationListFilterSelectionRepository: StationListFilterSelectionRepository,
    selectedCountryIds: MutableState<Set<String>>,
    selectedLanguageIds: MutableState<Set<String>>,
    folderSortRestored: MutableState<Boolean>,
) {
    if (reorderMode) {
        // This flag lets the exit branch tell a real end of reordering apart from any call where
        // reorderMode is simply false.
        wasFolderReorderMode.value = true
        selectedFolderGenreIds.value = emptySet()
        if (folderSortOrdering.value != "my_order") {
            folderSortOrdering.value = "my_order"
        }
        persistFolderFilterSelection(
            scope = stationListFilterPersistenceScope,
            folderSortOrdering = folderSortOrdering,
            selectionRepository = stationListFilterSelectionRepository,
            folderId = folderId,
            selectedFolderGenreIds = selectedFolderGenreIds,
            selectedFolderCountryIds = selectedCountryIds,
            selectedFolderLanguageIds = selectedLanguageIds,
            sortOrdering = "my_order",
        )
        favoriteStationsViewModel.loadAllFavoritesForReorder(
            folderId,
            api,
            languageTag = languageTag,
        )
    } else if (wasFolderReorderMode.value && folderSortRestored.value) {
        // The flag is cleared before reloading, so later non-reorder calls do not reload the
        // folder again.
        wasFolderReorderMode.value = false
        favoriteStationsViewModel.reloadFolderStationsPage(
            folderId,
            api,
            sortOrdering = folderSortOrdering.value,
            languageTag = languageTag,
            filters = folderListFilters,
        )
    }
}
