/*
 * Toggles whether a language card is pinned. It updates the stored pin record and the in-memory
 * snapshot map together, and confirms a new pin with a toast.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.dto.LanguageDto
import com.garrorel.pcradio.data.dto.PinnedFilterCardDao
import com.garrorel.pcradio.data.dto.PinnedFilterCardDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pinLanguageCard(
    isPinnedCard: Boolean,
    pinnedFilterCardDao: PinnedFilterCardDao?,
    language: LanguageDto,
    pinnedLanguageCardSnapshots: SnapshotStateMap<Int, LanguageDto>,
    context: Context
) {
    // The flag holds the card's current state, so a pinned card is unpinned and an unpinned one is
    // pinned.
    if (isPinnedCard) {
        pinnedFilterCardDao?.delete("language", language.id)
        pinnedLanguageCardSnapshots.remove(language.id)
    } else {
        pinnedFilterCardDao?.upsert(
            PinnedFilterCardDto(
                "language",
                language.id
            )
        )
        pinnedLanguageCardSnapshots[language.id] = language
        // The toast is shown on the main thread, while the DAO calls above run on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) {
            Toast.makeText(
                context,
                context.getString(R.string.filter_language_card_pinned_toast, language.name),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
