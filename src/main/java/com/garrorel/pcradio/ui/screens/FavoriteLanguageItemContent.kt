/*
 * Adds one list row per favourite-language entry to a lazy list, marking a row as selected when
 * its id is in the shared `selectedIds` set. Each row shows a `ListEntryCard` with the entry's
 * name and count badge. Its toggle callback and its trailing content both receive the same
 * `checked` flag, `scope`, `languageDao` and item, so they act on the row's current selection.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.data.dto.FavoriteLanguageDao
import com.garrorel.pcradio.ui.components.ListEntryCard

import kotlinx.coroutines.CoroutineScope

fun LazyListScope.FavoriteLanguageItemContent(
    items: List<FavoriteFilterPickerListItem>,
    scope: CoroutineScope,
    languageDao: FavoriteLanguageDao,
    selectedIds: State<Set<Long>>
) {
    // Keying rows by id keeps each row's remembered state with its entry when the list reorders; a
    // repeated id is rejected by the lazy list as a duplicate key.
    items(items = items, key = { it.id }) { item ->
        val checked = item.id in selectedIds.value
        val name = item.name
        val stationCountBadge = item.countBadge
        // Because `checked` is a remember key, the lambda is rebuilt after the selection flips and
        // never passes a stale flag.
        val onToggleFavorite = remember(scope, checked, languageDao, item) {
            { FavoriteLanguageClick(scope, checked, languageDao, item) }
        }
        ListEntryCard(
            name = name,
            stationCountBadge = stationCountBadge,
            onToggleFavorite = onToggleFavorite,
            trailingContent = {
                FavoriteLanguageContent(checked, scope, languageDao, item)
            },
            // Selected entries get a primary-coloured outline
            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).border(
                (if (checked) 2 else 0).dp,
                if (checked) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
                RoundedCornerShape(8.dp)
            )
        )
    }
}
