/*
 * Turns reorder mode off through the callback once the folder's loaded list is empty.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.FavoriteStationUi

internal suspend fun notifyEmptyFolder(
    folderPagedStations: List<FavoriteStationUi>,
    onReorderModeChange: (Boolean) -> Unit,
) {
    if (folderPagedStations.isEmpty()) onReorderModeChange(false)
}
