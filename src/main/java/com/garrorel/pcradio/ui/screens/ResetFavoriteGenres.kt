/*
 * Clears every listed favorite from the database and preferences, then leaves favorites mode and
 * reloads the first page of the full genre list.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import androidx.compose.runtime.State
import androidx.preference.PreferenceManager
import com.garrorel.pcradio.data.dto.FavoriteGenreDao
import com.garrorel.pcradio.data.dto.FavoriteGenreDto
import com.garrorel.pcradio.viewmodel.GenreListViewModel

internal suspend fun resetFavoriteGenres(
    favoriteGenres: List<FavoriteGenreDto>,
    context: Context,
    viewModel: GenreListViewModel,
    uiLang: String,
    dao: FavoriteGenreDao,
    selectedOrdering: State<StationsOrdering>,
) {
    // Deletes one row per listed favorite, so rows missing from favoriteGenres stay.
    favoriteGenres.forEach { dao.delete(it.id) }
    PreferenceManager.getDefaultSharedPreferences(context)
        .edit()
        .remove("favorite_genre_ids")
        .remove("favorite_genre_names")
        .apply()

    // Paging and search state are reset before loadGenres, so the view model starts again from
    // page 1.
    viewModel.setFavoritesMode(false)
    viewModel.currentPage = 1
    viewModel.wasSearched = false
    viewModel.loadGenres(
        lang = uiLang,
        ordering = selectedOrdering.value,
        page = 1
    )
}
