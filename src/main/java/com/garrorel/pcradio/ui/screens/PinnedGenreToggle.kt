/*
 * Flips a genre card's pinned state. The stored row under the "genre" kind is deleted or upserted,
 * and the in-memory map keyed by genre id is kept in step with it. Only pinning shows a
 * confirmation toast.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.garrorel.pcradio.data.dto.PinnedFilterCardDao
import com.garrorel.pcradio.data.dto.PinnedFilterCardDto
import com.garrorel.pcradio.viewmodel.Genre
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pin or unpin a genre card.
 * Updates both the DB and the in-memory [pinnedGenreSnapshots].
 */
suspend fun toggleGenrePinned(
    isPinnedCard: Boolean,
    pinnedFilterCardDao: PinnedFilterCardDao,
    genre: Genre,
    pinnedGenreSnapshots: SnapshotStateMap<Int, Genre>,
    context: Context
) {
    val kind = "genre"
    // isPinnedCard is the card's current state, so true means unpin.
    if (isPinnedCard) {
        pinnedFilterCardDao.delete(kind, genre.id)
        pinnedGenreSnapshots.remove(genre.id)
    } else {
        pinnedFilterCardDao.upsert(PinnedFilterCardDto(kind, genre.id))
        pinnedGenreSnapshots[genre.id] = genre
        // The DAO and map updates run on the caller's dispatcher, and only the toast is moved to
        // the main thread.
        withContext(Dispatchers.Main) { showPinnedGenreToast(context, genre) }
    }
}
