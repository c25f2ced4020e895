/*
 * Click handler that flips a genre's favorite state, treating checked as the state before the
 * click, fixed when the handler is built. A checked genre is deleted by id, and an unchecked one
 * is upserted from its id and name, in a coroutine on the given scope. Afterward a non-blank
 * search query is cleared and all genres reload.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.data.dto.FavoriteGenreDao
import com.garrorel.pcradio.data.dto.FavoriteGenreDto
import com.garrorel.pcradio.viewmodel.GenreListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToggleFavoriteGenreAction(
    private val scope: CoroutineScope,
    private val checked: Boolean,
    private val genreDao: FavoriteGenreDao,
    private val genre: FavoriteFilterPickerListItem,
    private val viewModel: GenreListViewModel,
    private val searchQueryState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            if (checked) genreDao.delete(genre.id)
            else genreDao.upsert(FavoriteGenreDto(genre.id, genre.name))
            if (searchQueryState.value.isNotBlank()) {
                searchQueryState.value = ""
                viewModel.reloadAllGenres()
            }
        }
    }
}
