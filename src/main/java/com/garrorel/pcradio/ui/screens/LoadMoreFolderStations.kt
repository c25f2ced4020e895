/*
 * Loads further pages of a folder's favorites until the station named by a pending scroll anchor
 * is present.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.viewmodel.FavoriteStationFilters
import com.garrorel.pcradio.viewmodel.FavoriteStationUi
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

internal suspend fun loadMoreFolderStations(
    initialScrollAnchorKey: String?,
    reorderMode: Boolean,
    folderPagedStations: List<FavoriteStationUi>,
    folderLoading: Boolean,
    folderStationCount: Int,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    folderId: Int,
    api: PCRadioApi,
    languageTag: String,
    folderListFilters: FavoriteStationFilters,
    folderSortRestored: MutableState<Boolean>,
    folderSortOrdering: MutableState<String>,
) {
    // Anchors are matched as "stationId_folderId", so station 7 in folder 3 gives "7_3".
    val anchor = initialScrollAnchorKey ?: return
    // Nothing pages before the saved sort is restored or while reordering.
    if (!folderSortRestored.value || reorderMode) return
    // Keep paging until the anchor station is among the loaded items.
    if (folderPagedStations.any { "${it.station.id}_${it.folderId}" == anchor }) return

    // Each call asks for at most one page. With 20 of 45 loaded and no load running, one page is
    // requested. At 45 of 45, nothing is requested, even if the anchor never appeared.
    if (!folderLoading && folderPagedStations.size < folderStationCount) {
        favoriteStationsViewModel.loadNextFolderStationsPage(
            folderId = folderId,
            api = api,
            sortOrdering = folderSortOrdering.value,
            languageTag = languageTag,
            filters = folderListFilters,
        )
    }
}
