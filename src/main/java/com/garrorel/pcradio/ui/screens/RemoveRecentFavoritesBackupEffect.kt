/*
 * Removes the recent favorites backup entry for a URI string, once for each distinct string.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import com.garrorel.pcradio.domain.favorites.RemoveRecentFavoritesBackupUseCase

@Composable
fun RemoveRecentFavoritesBackupEffect(
    removeRecentFavoritesBackupUseCase: RemoveRecentFavoritesBackupUseCase,
    uriString: String,
) {
    // A new uriString cancels any removal still running for the previous one.
    LaunchedEffect(uriString) {
        removeRecentFavoritesBackupUseCase(uriString)
    }
}
