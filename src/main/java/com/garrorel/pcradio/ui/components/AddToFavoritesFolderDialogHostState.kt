/*
 * Holds the station the folder dialog is open for as Compose snapshot state, so setting or
 * clearing it recomposes readers such as the dialog host. open asks the current view model to load
 * folders before exposing the id, and dismiss clears it.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

/**
 * Host state for the shared Add-to-favorites folder dialog flow.
 *
 * Owns currently selected station id, dismissal behavior, and folder preload invocation.
 */
class AddToFavoritesFolderDialogHostState(
    favoriteStationsViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
) {
    /**
     * These are plain vars, not snapshot state, so swapping them in updateDependencies leaves the
     * station id alone and does not by itself cause a recomposition.
     */
    internal var favoriteStationsViewModel = favoriteStationsViewModel
        private set
    internal var api = api
        private set
    internal var stationIdOrNull by mutableStateOf<Int?>(null)
        private set

    internal fun updateDependencies(
        favoriteStationsViewModel: FavoriteStationsViewModel,
        api: PCRadioApi,
    ) {
        this.favoriteStationsViewModel = favoriteStationsViewModel
        this.api = api
    }

    fun open(stationId: Int) {
        favoriteStationsViewModel.loadFolders()
        stationIdOrNull = stationId
    }

    fun dismiss() {
        stationIdOrNull = null
    }
}
