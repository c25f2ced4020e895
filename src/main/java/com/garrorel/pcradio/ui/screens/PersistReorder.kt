/*
 * Saves a reordered favorites snapshot to the DAO, then applies the new order to the UI on the
 * main dispatcher. The DAO write comes first, and the UI step runs even if the write throws.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.FavoriteCountryDao
import com.garrorel.pcradio.data.dto.FavoriteCountryDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PersistReorder(
    private val snapshot: List<CountryDto>,
    private val countryDao: FavoriteCountryDao,
    private val movedToTop: Boolean,
    private val listState: LazyListState,
    private val pendingOrder: MutableState<List<Int>>,
    private val isReordering: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        try {
            // Positions are 1-based and follow list order, so a snapshot [A, B, C] is stored with
            // orders 1, 2 and 3.
            val updated = snapshot.mapIndexed { index, it -> FavoriteCountryDto(it.id, it.name, (index + 1).toLong()) }
            countryDao.replaceAllOrdered(updated)
        } catch (e: Exception) {
            // Write failures are ignored; the UI is still updated below.
        }
        withContext(Dispatchers.Main) {
            ReorderUiUpdate(snapshot, movedToTop, listState, pendingOrder, isReordering).invoke()
        }
    }
}
