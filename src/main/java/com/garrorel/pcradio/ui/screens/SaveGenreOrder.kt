/*
 * Saves a reordered favorite list with each row numbered by its position, and clears reorder mode
 * whether or not the write succeeds.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.data.dto.FavoriteGenreDao
import com.garrorel.pcradio.data.dto.FavoriteGenreDto
import com.garrorel.pcradio.viewmodel.Genre

internal suspend fun saveGenreOrder(
    dao: FavoriteGenreDao,
    snapshot: List<Genre>,
    isReordering: MutableState<Boolean>,
) {
    try {
        // addedAt orders the list, 1-based: the first genre in the snapshot gets 1, the third 3.
        val updated = snapshot.mapIndexed { index, genre ->
            FavoriteGenreDto(
                id = genre.id,
                name = genre.name,
                addedAt = index + 1L
            )
        }
        dao.replaceAllOrdered(updated)
    } finally {
        // Because this is in finally, a failed write still ends reorder mode, and the exception
        // still reaches the caller.
        isReordering.value = false
    }
}
