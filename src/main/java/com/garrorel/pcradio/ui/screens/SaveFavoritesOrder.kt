/*
 * Writes a reordered favorites snapshot to the DAO with 1-based positions, as PersistReorder does,
 * but its only UI change is ending reordering.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.FavoriteCountryDao
import com.garrorel.pcradio.data.dto.FavoriteCountryDto

class SaveFavoritesOrder(
    private val countryDao: FavoriteCountryDao,
    private val snapshot: List<CountryDto>,
    private val isReordering: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        try {
            val updated = snapshot.mapIndexed { index, it -> FavoriteCountryDto(it.id, it.name, (index + 1).toLong()) }
            countryDao.replaceAllOrdered(updated)
        } finally {
            // This runs even when the write throws, so reordering always ends, and the exception
            // still propagates.
            isReordering.value = false
        }
    }
}
