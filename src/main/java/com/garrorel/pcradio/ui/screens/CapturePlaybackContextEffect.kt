package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

// Suspend action that captures the playback context from the currently loaded favorites list.
fun capturePlaybackContextAction(
    favoriteStationsViewModel: FavoriteStationsViewModel,
    contentState: FavoritesListContentState,
) = suspend {
    // Precondition: Content only; other states throw ClassCastException when the action is
    // invoked, not when built.
    val content = contentState as FavoritesListContentState.Content
    favoriteStationsViewModel.capturePlaybackContext(content.items)
}
