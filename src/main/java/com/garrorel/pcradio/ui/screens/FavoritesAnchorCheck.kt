/*
 * Drives paging toward a saved favorites scroll anchor: each call checks whether the anchored
 * entry is already among the loaded favorites and, if it is not, asks the view model for one more
 * page. It acts only after the sort has been restored and while reorder mode is off. It also skips
 * the request while a load is running or no pages remain. Each call requests at most one page, so
 * reaching a distant anchor takes repeated calls.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.viewmodel.FavoriteStationFilters
import com.garrorel.pcradio.viewmodel.FavoriteStationUi
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

import kotlinx.coroutines.CoroutineScope

class FavoritesAnchorCheck(
    private val initialFavoritesScrollAnchorKey: String?,
    private val reorderMode: Boolean,
    private val generalFavorites: List<FavoriteStationUi>,
    private val favoriteStationsViewModel: FavoriteStationsViewModel,
    private val api: PCRadioApi,
    private val languageTag: String,
    private val favoritesListFilters: FavoriteStationFilters,
    private val favoritesSortRestored: MutableState<Boolean>,
    private val hasMoreFavorites: State<Boolean>,
    private val isLoading: State<Boolean>,
    private val favoritesSortOrdering: MutableState<String>,
) {
    operator fun invoke(scope: CoroutineScope) {
        // Without an anchor key there is nothing to restore, so the check stops at once.
        val anchorKey = initialFavoritesScrollAnchorKey ?: return
        if (favoritesSortRestored.value && !reorderMode) {
            // The key joins station id and folder id with an underscore, so station 42 in folder 7
            // matches "42_7"; a match means no more loading.
            if (generalFavorites.any { "${it.station.id}_${it.folderId}" == anchorKey }) return
            // Anchored favorite not loaded yet: fetch the next page
            if (hasMoreFavorites.value && !isLoading.value) {
                favoriteStationsViewModel.loadNextFavoritesPage(
                    api,
                    favoritesSortOrdering.value,
                    languageTag,
                    favoritesListFilters,
                )
            }
        } else {
            return
        }
    }
}
