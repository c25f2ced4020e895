/*
 * Asks for the next page of favorites when the list reports that it needs more items and reorder
 * mode is off.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.viewmodel.FavoriteStationFilters
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

@Composable
fun LoadMoreFavoritesEffect(
    reorderMode: Boolean,
    shouldLoadMore: State<Boolean>,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
    languageTag: String,
    favoritesListFilters: FavoriteStationFilters,
    favoritesSortOrderingState: MutableState<FavoriteListSortOrdering>,
) {
    // Both keys are plain values, so the effect restarts only when one of them changes. If
    // shouldLoadMore stays true, no new load is triggered.
    LaunchedEffect(reorderMode, shouldLoadMore.value) {
        if (!reorderMode && shouldLoadMore.value) {
            // The sort ordering is read when the effect starts, so changing only the ordering does
            // not start a load.
            favoriteStationsViewModel.loadNextFavoritesPage(
                api,
                favoritesSortOrderingState.value,
                languageTag,
                favoritesListFilters,
            )
        }
    }
}
