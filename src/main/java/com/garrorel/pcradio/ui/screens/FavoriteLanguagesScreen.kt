/*
 * Shows a picker for marking favorite languages. A paged, searchable and sortable list comes from
 * LanguageListViewModel, and the favorites are stored through the app database's
 * favoriteLanguageDao. The view model supplies the language pages, the loading flag and the
 * ordering. The DAO flows supply favorite ids and entities, and tapping a row upserts or deletes
 * through that DAO in a coroutine. Favorites missing from the loaded pages are fetched one at a
 * time, then merged into picker items that feed both the summary chips and the SELECTED mode list.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.FavoriteLanguageDto
import com.garrorel.pcradio.data.dto.LanguageDto
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.ShimmerBox
import com.garrorel.pcradio.ui.components.TabsUniversalSearchBar
import com.garrorel.pcradio.ui.components.rememberVisibleListShimmerCount
import com.garrorel.pcradio.viewmodel.LanguageListViewModel
import com.garrorel.pcradio.viewmodel.LanguageListViewModelFactory
import kotlinx.coroutines.launch

@Composable
fun FavoriteLanguagesScreen(
    navController: NavController,
    repository: StationRepository
) {
    val viewModel: LanguageListViewModel = viewModel(
        factory = LanguageListViewModelFactory(repository)
    )
    var searchText by remember { mutableStateOf("") }
    // Controls whether the sort dropdown is open; only the sort menu callbacks in the search bar
    // change it.
    var isSearchExpanded by remember { mutableStateOf(false) }
    var pickerMode by remember { mutableStateOf(FavoriteFilterPickerMode.ALL) }
    // This ordering string is also passed to searchLanguages, so a search keeps the chosen sort.
    val sortOrder by viewModel.ordering.collectAsState()
    val sortAZ = stringResource(R.string.sort_alpha_az)
    val sortZA = stringResource(R.string.sort_alpha_za)
    val sortByCount = stringResource(R.string.sort_by_station_count)
    val sortOptions = listOf(sortAZ, sortZA, sortByCount)
    // This is the inverse of the mapping in onSortOptionSelected; "name" and any unknown value
    // both show the A–Z label.
    val currentSortLabel = when (sortOrder) {
        "-stations_count" -> sortByCount
        "-name" -> sortZA
        else -> sortAZ
    }

    val languages by viewModel.languages.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val listState = rememberLazyListState()
    // Computed from the list's scroll state and used to collapse or expand the search and mode
    // header.
    val chromeExpanded = rememberFavoriteFilterPickerChromeExpanded(listState = listState)
    val context = LocalContext.current
    // Remembered so the application cast and DAO lookup happen once, not on every recomposition;
    // the application must be a PCRadioApp.
    val db = remember { (context.applicationContext as PCRadioApp).database }
    val favoriteLangDao = remember { db.favoriteLanguageDao() }
    // The ids drive fast membership checks for row selection, and the entities carry the stored
    // names used to resolve rows.
    val favoriteLangIds by favoriteLangDao.observeIds().collectAsState(initial = emptyList())
    val favoriteLangEntities by favoriteLangDao.observeAll().collectAsState(initial = emptyList())
    val scope = rememberCoroutineScope()
    // Holds one LanguageDto per stored favorite, in favorite order; only the effect keyed on
    // favorites and languages writes it.
    var resolvedLangRows by remember { mutableStateOf<List<LanguageDto>>(emptyList()) }

    // Keyed on Unit so it runs once per entry into composition; setLang runs before
    // reloadAllLanguages, so the first load happens after the language is set.
    LaunchedEffect(Unit) {
        viewModel.setLang(LocaleUtils.preferredLang(context))
        viewModel.reloadAllLanguages()
    }

    // Loads more languages when the list is scrolled near its end
    LaunchedEffect(listState) {
        // languages and isLoading are State delegates, so each read inside collect sees the
        // current value even though this effect is keyed only on listState.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collect { index ->
                val total = languages.size
                // Example: with 40 rows loaded, a last visible index of 35 or more requests the
                // next page; the isLoading check skips requests while a load is running.
                if (index != null && total > 0 && index >= total - 5 && !isLoading) {
                    viewModel.loadNextPage()
                }
            }
    }

    // Favorites missing from the loaded page are fetched one by one
    LaunchedEffect(favoriteLangEntities, languages) {
        // With no favorites, stale resolved rows are cleared and no fetches run.
        if (favoriteLangEntities.isEmpty()) {
            resolvedLangRows = emptyList()
            return@LaunchedEffect
        }
        // Favorites already in the loaded pages are reused. A change to either key restarts the
        // effect, which cancels fetches that are still pending.
        val byId = languages.associateBy { it.id }
        resolvedLangRows = favoriteLangEntities.map { e ->
            byId[e.id] ?: run {
                // Each missing favorite is fetched in order. A null result falls back to a row
                // built from the stored id and name.
                val fetched = viewModel.fetchLanguageByIdOrName(e.id, e.name)
                fetched ?: LanguageDto(e.id, e.name, null, 0)
            }
        }
    }

    // Keeps the stored favorite order. The resolved name wins over the stored one, and the badge
    // is null when no resolved row matches the id.
    val pickerItems = remember(favoriteLangEntities, resolvedLangRows) {
        val meta = resolvedLangRows.associateBy { it.id }
        favoriteLangEntities.map { e ->
            FavoriteFilterPickerListItem(
                id = e.id,
                name = meta[e.id]?.name ?: e.name,
                countBadge = meta[e.id]?.stations_count
            )
        }
    }

    val summaryChips = remember(pickerItems) {
        pickerItems.map { FavoriteFilterPickerChip(it.id, it.name) }
    }

    // ALL shows only the loaded or searched pages, while SELECTED shows every favorite whatever
    // the current search.
    val listItems = remember(pickerMode, languages, pickerItems) {
        when (pickerMode) {
            FavoriteFilterPickerMode.ALL -> languages.map { l ->
                FavoriteFilterPickerListItem(
                    id = l.id,
                    name = l.name,
                    countBadge = l.stations_count
                )
            }
            FavoriteFilterPickerMode.SELECTED -> pickerItems
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {

        FavoriteFilterPickerCollapsibleChrome(expanded = chromeExpanded) {
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = SearchBarTokens.outerHorizontalPadding,
                        vertical = 0.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                TabsUniversalSearchBar(
                    searchText,
                    { searchText = it },
                    {
                        // Search runs only on submit, with the text trimmed and the current
                        // ordering.
                        viewModel.searchLanguages(
                            query = searchText.trim(),
                            ordering = sortOrder
                        )
                    },
                    {},
                    searchText.isNotBlank(),
                    {
                        // Clearing the field also drops the search results by reloading the full
                        // list.
                        searchText = ""
                        viewModel.reloadAllLanguages()
                    },
                    isSortMenuExpanded = isSearchExpanded,
                    onSortMenuClick = { isSearchExpanded = true },
                    onSortMenuDismiss = { isSearchExpanded = false },
                    sortOptions = sortOptions,
                    selectedSortOption = currentSortLabel,
                    onSortOptionSelected = { label ->
                        isSearchExpanded = false
                        val param = when (label) {
                            // Labels are matched by their resolved text; anything unmatched falls
                            // back to ascending by name.
                            sortAZ -> "name"
                            sortZA -> "-name"
                            sortByCount -> "-stations_count"
                            else -> "name"
                        }
                        viewModel.sortLanguages(param)
                    },
                    modifier = Modifier.weight(1f),
                    placeholder = stringResource(R.string.search_language_placeholder)
                )
            }

            // The count comes from the ids flow; clearing all deletes every stored favorite in a
            // coroutine.
            FavoriteFilterPickerModeRow(
                mode = pickerMode,
                selectedCount = favoriteLangIds.size,
                onModeChange = { pickerMode = it },
                onClearAll = { scope.launch { favoriteLangDao.clearAll() } },
                modifier = Modifier.padding(top = SearchBarTokens.filterSectionSpacing)
            )
        }

        // Placeholders appear only for the first load; later page loads show the spinner at the
        // list's end instead.
        if (isLoading && languages.isEmpty()) {
            val shimmerEstimatedItemHeight = 68.dp
            // The helper's visible-count estimate is raised to at least 8 placeholders.
            val shimmerCount = rememberVisibleListShimmerCount(148.dp).coerceAtLeast(8)
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = 8.dp,
                        top = SearchBarTokens.filterSectionSpacing,
                        end = 8.dp
                    )
            ) {
                repeat(shimmerCount) {
                    ShimmerBox(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(shimmerEstimatedItemHeight)
                            .padding(vertical = 6.dp)
                    )
                }
            }
        }

        // Removing a chip deletes that favorite by id; the flows then update the chips and the
        // selection marks.
        FavoriteFilterPickerSummary(
            selectedItems = summaryChips,
            onRemove = { chip -> scope.launch { favoriteLangDao.delete(chip.id) } }
        )

        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = SearchBarTokens.outerHorizontalPadding,
                    top = SearchBarTokens.filterSectionSpacing,
                    end = SearchBarTokens.outerHorizontalPadding,
                    bottom = 8.dp
                ),
            state = listState,
            contentPadding = PaddingValues(bottom = 16.dp)
        ) {
            // The empty hint appears only in SELECTED mode, since an empty ALL list means nothing
            // has loaded yet.
            if (pickerMode == FavoriteFilterPickerMode.SELECTED && listItems.isEmpty()) {
                item {
                    Text(
                        text = stringResource(R.string.favorite_filter_empty_selected),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(vertical = 24.dp)
                    )
                }
            }
            // Rows are keyed by id, so ids must be unique within listItems because LazyColumn
            // rejects duplicate keys.
            items(
                count = listItems.size,
                key = { index -> listItems[index].id }
            ) { index ->
                val row = listItems[index]
                FavoriteFilterPickerRow(
                    title = row.name,
                    secondaryLabel = row.countBadge?.toString(),
                    selected = row.id in favoriteLangIds,
                    onToggle = {
                        scope.launch {
                            // Membership is read at tap time from the ids flow; adding stores the
                            // row's id and displayed name.
                            if (row.id in favoriteLangIds) favoriteLangDao.delete(row.id)
                            else favoriteLangDao.upsert(FavoriteLanguageDto(row.id, row.name))
                        }
                    },
                    selectHint = stringResource(R.string.favorite_filter_mark_favorite),
                    deselectHint = stringResource(R.string.favorite_filter_remove_favorite)
                )
            }
            // Shown only in ALL mode while a further page loads after the first.
            if (pickerMode == FavoriteFilterPickerMode.ALL && isLoading && languages.isNotEmpty()) {
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(32.dp))
                    }
                }
            }
        }
    }
}
