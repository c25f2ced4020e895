/*
 * Removes one station from a single folder, or from the root when no folder is given. The shown
 * lists are trimmed at once, then the favourites table is updated, so the screen does not reload
 * its pages.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.api.PCRadioApi
import java.util.concurrent.CancellationException

/**
 * Удаляет станцию из папки (или root) с **локальным trim** UI вместо полного инвалидата страниц.
 */
internal suspend fun FavoriteStationsViewModel.removeStationFromFolderImpl(folderId: Int?, stationId: Int, api: PCRadioApi) {
    // A null folder id means the root, key 0.
    val k = folderId ?: 0
    val cur = _folderPagedUi.value[k].orEmpty()
    val trimmed = cur.filterNot { it.station.id == stationId }
    replaceFolderUi(k, trimmed)
    // Drops the folder's paging state, so the next page call starts that folder from the first
    // page.
    clearFolderPageCache(k)
    // Root and reorder lists lose only items tagged with this folder, leaving the station's
    // entries for other folders.
    _favoritesUi.value = _favoritesUi.value.filterNot { it.folderId == k && it.station.id == stationId }
    _allFavoritesUi.value = _allFavoritesUi.value.filterNot { it.folderId == k && it.station.id == stationId }
    try {
        favoriteStationDao.removeFromFolder(stationId, k)
        lastFolderIds.remove(k)
        refreshFolderStationsIfChanged(k, api)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Failure messages are published with a fixed prefix; the trimmed lists are not restored.
        _errorState.value = "Ошибка удаления станции: ${e.message}"
    }
}
