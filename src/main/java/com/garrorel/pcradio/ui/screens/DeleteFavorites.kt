package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.garrorel.pcradio.data.dto.FavoriteLanguageDao
import com.garrorel.pcradio.data.dto.FavoriteLanguageDto

/**
 * Deletes persisted favorites (via provided DAO) for the currently-loaded
 * favorites snapshot and clears favoritesMode on completion. If the DAO is
 * null it only clears the favoritesMode flag.
 */
private class DeleteFavorites(
    private val favoriteLanguageDao: FavoriteLanguageDao?,
    private val favoriteLanguages: State<List<FavoriteLanguageDto>>,
    private val favoritesMode: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        val dao = favoriteLanguageDao
        if (dao == null) {
            favoritesMode.value = false
            return
        }
        // The list is read once here, so favorites added after this point are not deleted.
        val items = favoriteLanguages.value
        items.forEach { dao.delete(it.id) }
        // Reached only if every delete returns; if one throws, favoritesMode keeps its value.
        favoritesMode.value = false
    }
}
