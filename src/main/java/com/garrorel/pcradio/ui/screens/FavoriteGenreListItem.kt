/*
 * Renders one row of a favorite-genre picker in a lazy list as a callable object holding the rows,
 * coroutine scope, DAO, view model, selected ids and search query. Each call picks the row by
 * index, derives its selection from the observed id set, builds click and content objects from the
 * shared dependencies, and draws a card outlined when selected.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.data.dto.FavoriteGenreDao
import com.garrorel.pcradio.ui.components.ListEntryCard
import com.garrorel.pcradio.viewmodel.GenreListViewModel

import kotlinx.coroutines.CoroutineScope

class FavoriteGenreListItem(
    private val items: List<FavoriteFilterPickerListItem>,
    private val coroutineScope: CoroutineScope,
    private val genreDao: FavoriteGenreDao,
    private val viewModel: GenreListViewModel,
    private val selectedIds: State<Set<String>>,
    private val searchQuery: MutableState<String>
) {
    @Composable
    operator fun invoke(items: LazyItemScope, i: Int) {
        val item = this.items[i]
        // Reading the State's value during composition makes this row recompose whenever the
        // selected id set changes.
        val fgIds = selectedIds.value
        val selected = item.id in fgIds
        // The click handler is rebuilt only when a key changes, such as selected flipping from
        // false to true; searchQuery is not a key but is passed in as the same MutableState.
        val itemOnClick = remember(coroutineScope, item, selected, genreDao, viewModel) {
            FavoriteGenresItemOnClick(coroutineScope, selected, genreDao, item, viewModel,
                searchQuery = searchQuery)
        }
        // Unlike the click handler, the content object is created anew on every recomposition.
        val itemContent = FavoriteGenresItemContent(selected, coroutineScope, genreDao, item, viewModel,
            searchQuery = searchQuery)
        ListEntryCard(
            title = item.name,
            trailingBadge = item.countBadge,
            onClick = itemOnClick,
            content = itemContent,
            // Selected genres are outlined with the primary color
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp)
                .then(if (selected) Modifier.border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp)) else Modifier),
        )
    }
}
