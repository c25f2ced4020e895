/*
 * Renders a selection checkbox whose change handler writes the genre's favorite state in a
 * coroutine launched on the given scope. A new checked value upserts a FavoriteGenreDto built from
 * the item's id and name, and an unchecked value deletes by id. After the write, a non-blank
 * search query is cleared and the view model reloads all genres, so the list leaves search mode.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.garrorel.pcradio.data.dto.FavoriteGenreDao
import com.garrorel.pcradio.data.dto.FavoriteGenreDto
import com.garrorel.pcradio.ui.components.AppSelectionCheckbox
import com.garrorel.pcradio.viewmodel.GenreListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun GenreCheckbox(
    checked: Boolean,
    scope: CoroutineScope,
    genreDao: FavoriteGenreDao,
    genre: FavoriteFilterPickerListItem,
    viewModel: GenreListViewModel,
    searchQueryState: MutableState<String>,
) {
    AppSelectionCheckbox(
        checked = checked,
        onCheckedChange = remember(scope, genreDao, genre, viewModel) {
            { isChecked: Boolean ->
                scope.launch {
                    if (isChecked) genreDao.upsert(FavoriteGenreDto(genre.id, genre.name))
                    else genreDao.delete(genre.id)
                    // A blank query skips both the reset and the reload.
                    if (searchQueryState.value.isNotBlank()) {
                        searchQueryState.value = ""
                        viewModel.reloadAllGenres()
                    }
                }
            }
        },
    )
}
