/*
 * Passes the folder's displayed favorites to the view model so it can record them as the playback
 * context.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel

/**
 * contentState must be Content, or the cast throws ClassCastException.
 */
internal suspend fun capturePlaybackForContents(
    model: FavoriteStationsViewModel,
    contentState: FavoritesListContentState,
    folderId: Int,
) = model.capturePlaybackContext(
    (contentState as FavoritesListContentState.Content).items,
    folderId,
)
