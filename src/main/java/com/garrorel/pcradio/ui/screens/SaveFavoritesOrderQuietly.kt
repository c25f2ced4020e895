package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState

import com.garrorel.pcradio.data.dto.FavoriteLanguageDao
import com.garrorel.pcradio.data.dto.FavoriteLanguageDto
import com.garrorel.pcradio.data.dto.LanguageDto

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Persists the current snapshot to the provided DAO and then clears the
 * reordering flag on the main thread. Exceptions are swallowed.
 */
private class SaveFavoritesOrderQuietly(
    private val favoriteLanguageDao: FavoriteLanguageDao?,
    private val snapshot: List<LanguageDto>,
    private val isReordering: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        try {
            // Orders start at 1, as in SaveFavoritesOrder; the list is built even when the DAO is
            // null.
            val ordered = snapshot.mapIndexed { index, dto ->
                FavoriteLanguageDto(dto.id, dto.name, (index + 1).toLong())
            }
            val dao = favoriteLanguageDao
            if (dao != null) {
                dao.replaceAllOrdered(ordered)
            }
        } catch (e: Exception) {
            // ignore
        }
        // Reached after both success and a caught failure, so the flag is always cleared, on the
        // main dispatcher.
        withContext(Dispatchers.Main) {
            ClearReorderingFlag(isReordering).invoke()
        }
    }
}
