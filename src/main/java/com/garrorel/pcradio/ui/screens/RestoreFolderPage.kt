/*
 * Loads the folder's next page when the list reports it needs more and reorder mode is off.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.viewmodel.FavoriteStationFilters
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

internal suspend fun restoreFolderPage(
    reorderMode: Boolean,
    shouldLoadMore: State<Boolean>,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    folderId: Int,
    api: PCRadioApi,
    languageTag: String,
    folderListFilters: FavoriteStationFilters,
    folderSortRestored: MutableState<Boolean>,
    folderSortOrdering: MutableState<String>,
) {
    // Requests use folderSortOrdering, so nothing loads until the saved sort has been restored.
    if (!folderSortRestored.value) return
    // In reorder mode, applyFolderReorderMode loads all favorites instead of pages.
    if (!reorderMode && shouldLoadMore.value) {
        favoriteStationsViewModel.loadNextFolderStationsPage(
            folderId = folderId,
            api = api,
            sortOrdering = folderSortOrdering.value,
            languageTag = languageTag,
            filters = folderListFilters,
        )
    }
}
