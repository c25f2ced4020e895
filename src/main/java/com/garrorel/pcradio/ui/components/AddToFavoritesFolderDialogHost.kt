/*
 * Shows the add-to-favorites folder dialog only while the remembered host state holds a station
 * id, and routes the dialog's dismissal back into that state so the next composition renders
 * nothing.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.FavoriteFolderDto
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

/**
 * Remembers a single host state and keeps its dependencies in sync with the latest ones.
 */
@Composable
fun rememberAddToFavoritesFolderDialogHostState(
    favoriteStationsViewModel: FavoriteStationsViewModel,
    api: PCRadioApi,
): AddToFavoritesFolderDialogHostState {
    val state = remember { AddToFavoritesFolderDialogHostState(favoriteStationsViewModel, api) }
    // Runs after each successful composition, so a state first built with older dependencies then
    // holds the current view model and api.
    SideEffect {
        state.updateDependencies(favoriteStationsViewModel, api)
    }
    return state
}

@Composable
fun AddToFavoritesFolderDialogHost(
    state: AddToFavoritesFolderDialogHostState,
    folders: List<FavoriteFolderDto>,
) {
    // With no station selected, nothing is emitted.
    val stationId = state.stationIdOrNull ?: return
    AddToFavoritesFolderDialog(
        stationId = stationId,
        folders = folders,
        favoriteStationsViewModel = state.favoriteStationsViewModel,
        api = state.api,
        onDismiss = { state.dismiss() },
    )
}
