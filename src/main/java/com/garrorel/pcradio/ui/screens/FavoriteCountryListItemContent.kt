/*
 * Renders one row of a lazy list of favorite-filter items as a card showing the item's flag, name
 * and optional count badge. Compose calls invoke with an index into the list. The row reads the
 * shared selection set to choose its border, and the card click and the trailing slot get the same
 * selection flag, scope, DAO and item.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.data.dto.FavoriteCountryDao
import com.garrorel.pcradio.ui.components.ListEntryCard
import kotlinx.coroutines.CoroutineScope

/**
 * Holds everything a row needs, so the list can pass one instance and call it for each index.
 */
internal class FavoriteCountryListItemContent(
    private val items: List<FavoriteFilterPickerListItem>,
    private val scope: CoroutineScope,
    private val countryDao: FavoriteCountryDao,
    private val selectedIds: State<Set<Int>>,
    private val shouldDeferUncachedFlagLoading: Boolean,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items; an out-of-range index throws here.
        val item = items[index]
        // Reading the State value during composition makes this row recompose when the set
        // changes, and the click lambda captures the flag from the latest composition.
        val selected = selectedIds.value.contains(item.id)
        ListEntryCard(
            title = item.name,
            leading = {
                FavoriteCountryFlag(
                    item = item,
                    shouldDeferImageLoading = shouldDeferUncachedFlagLoading,
                )
            },
            trailingLabel = item.countBadge,
            onClick = {
                toggleCountryFavorite(
                    scope = scope,
                    selected = selected,
                    countryDao = countryDao,
                    item = item,
                )
            },
            trailing = {
                FavoriteCountryTrailing(
                    selected = selected,
                    scope = scope,
                    countryDao = countryDao,
                    item = item,
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp)
                .border(
                    width = if (selected) 2.dp else 0.dp,
                    color = if (selected) {
                        // A selected row gets a 2dp primary outline, while an unselected one gets
                        // a 0dp surface-colored border, so no outline shows.
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.surface
                    },
                    shape = RoundedCornerShape(8.dp),
                ),
        )
    }
}
