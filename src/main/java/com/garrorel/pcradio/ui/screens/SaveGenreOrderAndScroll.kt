/*
 * Saves a reordered favorite list, then on the main thread scrolls to the top if the moved genre
 * is now first, and ends reorder mode.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.data.dto.FavoriteGenreDao
import com.garrorel.pcradio.data.dto.FavoriteGenreDto
import com.garrorel.pcradio.viewmodel.Genre
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveGenreOrderAndScroll(
    dao: FavoriteGenreDao,
    snapshot: List<Genre>,
    listState: LazyListState,
    genre: Genre,
    isReordering: MutableState<Boolean>,
) {
    try {
        // addedAt orders the list, 1-based, following snapshot order.
        val updated = snapshot.mapIndexed { index, g ->
            FavoriteGenreDto(
                id = g.id,
                name = g.name,
                addedAt = index + 1L
            )
        }
        // Any exception from this write is swallowed, so the scroll and the end of reorder mode
        // still happen when the save fails.
        dao.replaceAllOrdered(updated)
    } catch (_: Exception) {
    }

    // The list scroll and the flag update run on Dispatchers.Main.
    withContext(Dispatchers.Main) {
        scrollToGenre(snapshot, listState, genre, isReordering)
    }
}
