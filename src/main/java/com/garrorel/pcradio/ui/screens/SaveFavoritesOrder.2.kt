package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState

import com.garrorel.pcradio.data.dto.FavoriteLanguageDao
import com.garrorel.pcradio.data.dto.FavoriteLanguageDto
import com.garrorel.pcradio.data.dto.LanguageDto

/**
 * Persists the current reordered snapshot to the DAO and clears the
 * reordering flag afterwards, even when saving fails.
 */
private class SaveFavoritesOrder(
    private val favoriteLanguageDao: FavoriteLanguageDao?,
    private val snapshot: List<LanguageDto>,
    private val isReordering: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        try {
            val dao = favoriteLanguageDao
            if (dao != null) {
                // Orders start at 1, so the snapshot [a, b, c] is stored with orders 1, 2, 3.
                val ordered = snapshot.mapIndexed { index, dto ->
                    FavoriteLanguageDto(dto.id, dto.name, index + 1)
                }
                dao.replaceAllOrdered(ordered)
            }
        } finally {
            // Runs on success, on failure and when the DAO is null; exceptions still propagate to
            // the caller.
            isReordering.value = false
        }
    }
}
