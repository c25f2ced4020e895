/*
 * Pins or unpins a country's filter card, keeping the stored entry and the in-memory snapshot map
 * in step. Unpinning deletes the "country" row and its snapshot entry and returns silently.
 * Pinning upserts the row, stores the country in the map and shows a toast.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.PinnedFilterCardDao
import com.garrorel.pcradio.data.dto.PinnedFilterCardDto

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Toggle country filter-card pin state by saving or removing the pinned filter card entry and updating in-memory snapshot.
 */
suspend fun togglePinnedCountryCard(
    isPinnedCard: Boolean,
    pinnedFilterCardDao: PinnedFilterCardDao,
    country: CountryDto,
    pinnedCountryCardSnapshots: SnapshotStateMap<Int, CountryDto>,
    context: Context,
) {
    // isPinnedCard describes the current state, so true means this call unpins.
    if (isPinnedCard) {
        // Both the delete and the upsert identify the card by the pair "country" and country.id.
        pinnedFilterCardDao.delete("country", country.id)
        pinnedCountryCardSnapshots.remove(country.id)
        return
    }

    pinnedFilterCardDao.upsert(PinnedFilterCardDto(itemType = "country", itemId = country.id))
    pinnedCountryCardSnapshots[country.id] = country
    // The toast is shown inside a Main context, because this suspend function may be called from a
    // background dispatcher.
    withContext(Dispatchers.Main) {
        Toast.makeText(
            context,
            context.getString(R.string.filter_country_card_pinned_toast, country.name),
            Toast.LENGTH_SHORT,
        ).show()
    }
}
