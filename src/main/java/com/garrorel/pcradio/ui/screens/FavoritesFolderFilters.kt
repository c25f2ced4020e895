/*
 * Builds the folder filter controls: a sideways-scrolling row of three chips and the two bottom
 * sheets those chips open. The genre picker copies the caller's selection into a local set and
 * changes only that copy on each tap. It hands the copy back on Apply, except for its All row,
 * which reports onSelect(null) at once. The additional filters sheet holds no state and forwards
 * every sort tap and language toggle, so the caller must pass the new selection back in. Both
 * sheets draw their rows with one private row composable.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppModalBottomSheet

/** A genre, country or language of the favourites that a folder's list can be filtered by. */
data class FavoriteParentGenreChip(
    val id: Int,
    val name: String,
    val imageUrl: String?,
    val stationsCount: Int,
)

/** The filter row above a folder's stations: genre, country, and the sort/language filters. */
@Composable
fun FavoritesHybridFilterRow(
    genreLabel: String,
    isGenreSelected: Boolean,
    isSortActive: Boolean,
    selectedGenreCount: Int,
    onGenreClick: () -> Unit,
    onFiltersClick: () -> Unit,
    modifier: Modifier = Modifier,
    countryLabel: String,
    selectedCountryCount: Int,
    onCountryClick: () -> Unit,
    selectedLanguageCount: Int,
) {
    // A count above one is shown beside the first selected name.
    fun label(name: String, count: Int) = if (count > 1) "$name +${count - 1}" else name
    /**
     * horizontalScroll lets the row grow past the screen edge, so long labels push later chips off
     * screen instead of shrinking them.
     */
    Row(
        modifier = modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(FavoritesHybridFilterTokens.controlSpacing)
    ) {
        // Selection here follows isGenreSelected, not the count. label("Rock", 3) reads "Rock +2",
        // while counts of 0 or 1 leave the name alone.
        FilterChip(isGenreSelected, onGenreClick, { Text(label(genreLabel, selectedGenreCount)) })
        FilterChip(selectedCountryCount > 0, onCountryClick, { Text(label(countryLabel, selectedCountryCount)) })
        // Selected while a sort is active or any language is chosen. Passing languages + 1 makes
        // two languages read as the title plus "+2", and no languages as the title alone.
        FilterChip(
            isSortActive || selectedLanguageCount > 0,
            onFiltersClick,
            { Text(label(stringResource(R.string.favorites_filter_more), selectedLanguageCount + 1)) }
        )
    }
}

/** Picks genres (or, with the string ids given, countries) among the chips; Apply hands back the set. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FavoritesGenrePickerSheet(
    chips: List<FavoriteParentGenreChip>,
    selectedId: Int?,
    isLoading: Boolean,
    onDismiss: () -> Unit,
    onSelect: (Int?) -> Unit,
    selectedIds: Set<Int>,
    onApply: (Set<Int>) -> Unit,
    searchPlaceholderRes: Int = R.string.search_genre_placeholder,
    allLabelRes: Int = R.string.favorites_filter_all_genres,
    searchLabelRes: Int = R.string.search_genre_placeholder,
    showSearch: Boolean = false,
) {
    // Re-seeded whenever selectedIds changes. Taps before Apply stay in this copy, and dismissing
    // the sheet hands nothing back.
    var picked by remember(selectedIds) { mutableStateOf(selectedIds) }
    var query by remember { mutableStateOf("") }
    AppModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState()) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            if (showSearch) {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(searchLabelRes)) },
                    placeholder = { Text(stringResource(searchPlaceholderRes)) },
                    singleLine = true
                )
            }
            // All is selected only when nothing is picked and selectedId is null. Tapping it
            // empties the local set and calls onSelect(null) right away, without waiting for
            // Apply.
            FilterSheetRow(stringResource(allLabelRes), picked.isEmpty() && selectedId == null) {
                picked = emptySet()
                onSelect(null)
            }
            // The spinner shows only while loading with no chips yet, so chips already present
            // stay listed during a reload.
            if (isLoading && chips.isEmpty()) CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
            LazyColumn(Modifier.heightIn(max = 360.dp)) {
                // Case-insensitive substring match on the name, so "ro" keeps both "Rock" and
                // "Retro". Chip ids key the rows and must be unique.
                items(chips.filter { it.name.contains(query, ignoreCase = true) }, key = { it.id }) { chip ->
                    FilterSheetRow("${chip.name} (${chip.stationsCount})", chip.id in picked, checkbox = true) {
                        // Toggles membership: with picked {2, 5}, tapping chip 5 leaves {2} and
                        // tapping chip 7 gives {2, 5, 7}.
                        picked = if (chip.id in picked) picked - chip.id else picked + chip.id
                    }
                }
            }
            // Apply passes the local set, possibly empty, and does not close the sheet; closing is
            // left to the caller.
            TextButton({ onApply(picked) }, Modifier.align(Alignment.End)) {
                Text(stringResource(R.string.favorites_filter_apply))
            }
        }
    }
}

/** Sort order and languages of a folder's list, with a reset of every filter. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FavoritesAdditionalFiltersSheet(
    sortOptions: List<Pair<String, String>>,
    selectedOrdering: String,
    hasActiveFilters: Boolean,
    onDismiss: () -> Unit,
    onSortSelected: (String) -> Unit,
    onClearAll: () -> Unit,
    languages: List<FavoriteParentGenreChip>,
    selectedLanguageIds: Set<Int>,
    isLoading: Boolean,
    onLanguagesChange: (Set<Int>) -> Unit,
) {
    AppModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState()) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Text(stringResource(R.string.favorites_filter_sort_title), style = MaterialTheme.typography.titleMedium)
            // Each pair is (label, ordering). A row is selected when its ordering equals
            // selectedOrdering, and a tap reports its ordering even if it is already selected.
            sortOptions.forEach { (label, ordering) ->
                FilterSheetRow(label, ordering == selectedOrdering) { onSortSelected(ordering) }
            }
            Text(stringResource(R.string.favorites_filter_languages_title), style = MaterialTheme.typography.titleMedium)
            if (isLoading && languages.isEmpty()) CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
            LazyColumn(Modifier.heightIn(max = 240.dp)) {
                items(languages, key = { it.id }) { language ->
                    FilterSheetRow(language.name, language.id in selectedLanguageIds, checkbox = true) {
                        // The new set is built from selectedLanguageIds as passed in, so a
                        // checkbox changes only after the caller stores the result and recomposes
                        // this sheet with it.
                        onLanguagesChange(
                            if (language.id in selectedLanguageIds) selectedLanguageIds - language.id
                            else selectedLanguageIds + language.id
                        )
                    }
                }
            }
            // Enabled only while hasActiveFilters is true; this sheet does not work that value out
            // itself.
            TextButton(onClearAll, Modifier.align(Alignment.End), enabled = hasActiveFilters) {
                Text(stringResource(R.string.favorites_filter_clear_all))
            }
        }
    }
}

/**
 * A 48 dp tall row that runs onClick when tapped anywhere, drawing a Checkbox when checkbox is
 * true and a RadioButton otherwise.
 */
@Composable
private fun FilterSheetRow(text: String, selected: Boolean, checkbox: Boolean = false, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().height(48.dp).clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Checkbox callback drops its new checked value and calls onClick, so tapping the box
        // or the row toggles the same way.
        if (checkbox) Checkbox(selected, { onClick() }) else RadioButton(selected, onClick)
        Text(text)
    }
}
