package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.data.dto.FavoriteGenreDao
import com.garrorel.pcradio.data.dto.FavoriteGenreDto
import com.garrorel.pcradio.viewmodel.Genre
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves a snapshot (potentially reordered) list of favorite genres to the DB
 * and resets [isReordering] on the main thread.
 */
suspend fun saveFavoriteOrder(
    snapshot: List<Genre>,
    favoriteGenreDao: FavoriteGenreDao,
    isReordering: MutableState<Boolean>
) {
    // Save updated order to DB
    try {
        // orderIndex is 1-based and follows the snapshot's order, so three genres are saved with
        // indexes 1, 2 and 3.
        val ordered = snapshot.mapIndexed { index, genre ->
            FavoriteGenreDto(
                genreId = genre.id,
                name = genre.name,
                orderIndex = index + 1
            )
        }
        favoriteGenreDao.replaceAllOrdered(ordered)
    } catch (e: Exception) {
        // Failure is ignored; the reordering state is still reset below.
    }
    // isReordering is Compose state and callers run this on Dispatchers.IO, so the reset is moved
    // to the main thread.
    withContext(Dispatchers.Main) {
        isReordering.value = false
    }
}
