/*
 * Picks the favorites that filter options are built from, either at root level (folderId 0) or in
 * one folder. Each function keeps only entries of that folder and drops repeated station ids,
 * keeping the first. It turns to the visible fallback list only when nothing remains.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.FavoriteStationUi

internal fun resolveRootFavoriteFilterOptionSource(
    allFavorites: List<FavoriteStationUi>,
    visibleFavoritesFallback: List<FavoriteStationUi>,
): List<FavoriteStationUi> {
    return allFavorites
        .filter { it.folderId == 0 }
        .distinctBy { it.station.id }
        .ifEmpty {
            visibleFavoritesFallback
                .filter { it.folderId == 0 }
                .distinctBy { it.station.id }
        }
}

internal fun resolveFolderFavoriteFilterOptionSource(
    allFavorites: List<FavoriteStationUi>,
    visibleFolderFavoritesFallback: List<FavoriteStationUi>,
    folderId: Int,
): List<FavoriteStationUi> {
    return allFavorites
        .filter { it.folderId == folderId }
        .distinctBy { it.station.id }
        .ifEmpty {
            visibleFolderFavoritesFallback
                .filter { it.folderId == folderId }
                .distinctBy { it.station.id }
        }
}
