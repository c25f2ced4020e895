/*
 * Shows a genre list that the user can browse, search and sort, and lets them mark genres as
 * favorites in the app database's favorite-genre DAO. The genre list, the loading flags and the
 * paging state come from GenreListViewModel as flows, which are collected into Compose state.
 * Several effects react to changes: one reloads when the language changes, one resets when the
 * last favorite is removed, one resolves favorite details from DetailCache and then the
 * repository, and one asks for the next page when the last row becomes visible. The filter mode
 * switches the list between the loaded catalogue and the favorites.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Category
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
import com.garrorel.pcradio.data.cache.DetailCache
import com.garrorel.pcradio.data.dto.GenreDto
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.ui.components.ListEntryCard
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.ShimmerBox
import com.garrorel.pcradio.ui.components.TabsUniversalSearchBar
import com.garrorel.pcradio.ui.components.rememberVisibleListShimmerCount
import com.garrorel.pcradio.viewmodel.GenreListViewModel
import com.garrorel.pcradio.viewmodel.GenreListViewModelFactory
import kotlinx.coroutines.launch

@Composable
fun FavoriteGenresScreen(
    navController: NavController,
    repository: StationRepository,
) {
    // The factory is used only when no view model exists yet for this owner, so the same instance
    // and its state survive recomposition.
    val viewModel: GenreListViewModel = viewModel(factory = GenreListViewModelFactory(repository))
    // The MutableState object is kept as well as the delegate so it can be passed to
    // ToggleFavoriteGenreAction and GenreCheckbox, which receive the query state itself rather
    // than a snapshot of the string.
    val searchQueryState = remember { mutableStateOf("") }
    var searchQuery by searchQueryState
    var showSortMenu by remember { mutableStateOf(false) }
    var filterMode by remember { mutableStateOf(FavoriteFilterPickerMode.ALL) }
    val selectedOrdering by viewModel.selectedOrdering.collectAsState()
    val sortAzLabel = stringResource(R.string.sort_alpha_az)
    val sortZaLabel = stringResource(R.string.sort_alpha_za)
    val sortByStationCountLabel = stringResource(R.string.sort_by_station_count)
    val orderingOptions = listOf(sortAzLabel, sortZaLabel, sortByStationCountLabel)
    // Maps the stored ordering string back to its menu label. Any value other than "-name" or
    // "-stations_count" shows the A–Z label, including "name" and an empty or unknown string.
    val selectedOption = when (selectedOrdering) {
        "-name" -> sortZaLabel
        "-stations_count" -> sortByStationCountLabel
        else -> sortAzLabel
    }
    val genres by viewModel.genres.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val wasSearched by viewModel.wasSearched.collectAsState()
    val currentPage by viewModel.currentPage.collectAsState()
    val hasNextPage by viewModel.hasNextPage.collectAsState()
    val context = LocalContext.current
    // Casts the application context to PCRadioApp, which assumes the app runs with that
    // Application class. remember means the database and DAO are looked up once per composition.
    val db = remember { (context.applicationContext as PCRadioApp).database }
    val favoritesDao = remember { db.favoriteGenreDao() }
    val scope = rememberCoroutineScope()
    // Both DAO flows start from an empty list, so the first frame has no favorites, and the effect
    // keyed on favoriteIds runs once before the DAO emits anything.
    val favoriteIds by favoritesDao.observeIds().collectAsState(initial = emptyList())
    val favorites by favoritesDao.observeAll().collectAsState(initial = emptyList())
    var favoriteGenres by remember { mutableStateOf<List<GenreDto>>(emptyList()) }
    val listState = rememberLazyListState()
    val chromeExpanded = rememberFavoriteFilterPickerChromeExpanded(listState)
    val lang = LocaleUtils.preferredLang(context)

    // Runs on first composition and again whenever the preferred language changes. It reruns a
    // typed search in the new language and resets to page 1; otherwise it loads page 1 of the
    // normal list.
    LaunchedEffect(lang) {
        viewModel.setLang(lang)
        if (searchQuery.isNotBlank()) {
            viewModel.searchGenres(searchQuery, selectedOrdering, lang)
            viewModel.setCurrentPage(1)
            viewModel.setWasSearched(true)
        } else {
            viewModel.loadGenres(ordering = selectedOrdering, lang = lang, page = 1)
        }
    }

    // Acts only when the set becomes empty, for example after the last favorite is removed. It
    // leaves favorites mode, clears the search flag and reloads page 1. A non-empty change does
    // nothing here.
    LaunchedEffect(favoriteIds) {
        if (favoriteIds.isEmpty()) {
            viewModel.setFavoritesMode(false)
            viewModel.setCurrentPage(1)
            viewModel.setWasSearched(false)
            viewModel.loadGenres(ordering = selectedOrdering, lang = lang, page = 1)
        }
    }

    // Сначала кэш, затем сеть только для отсутствующих записей.
    LaunchedEffect(favorites, lang) {
        // The result follows the order of the stored favorites. For ids [3,7,9] with only 7
        // cached, missingIds is [3,9]. If the fetch returns both, the list is [3,7,9]; if it
        // returns only 3, it is [3,7], because ids found nowhere are dropped.
        val ids = favorites.map { it.id }
        if (ids.isEmpty()) {
            favoriteGenres = emptyList()
            return@LaunchedEffect
        }
        try {
            val cached = ids.mapNotNull { DetailCache.getGenre(it) }
            val knownIds = cached.map { it.id }.toSet()
            val missingIds = ids.filterNot(knownIds::contains)
            val fetched = if (missingIds.isEmpty()) {
                emptyList()
            } else {
                repository.getGenresByIds(missingIds, lang)
            }
            // Fetched genres are written back so the next change to favorites can serve them from
            // the cache instead of the network.
            if (fetched.isNotEmpty()) DetailCache.putGenres(fetched)
            val byId = (cached + fetched).associateBy { it.id }
            favoriteGenres = ids.mapNotNull { byId[it] }
        } catch (_: Exception) {
            // If the cache lookup or fetch throws, this falls back to entries built from the
            // stored rows. Only the id and name are kept, so these rows show no station-count
            // badge.
            favoriteGenres = favorites.map {
                GenreDto(
                    id = it.id,
                    name = it.name,
                    parent = null,
                    stations_count = null,
                )
            }
        }
    }

    // Page 1 is loaded by the other effects, so this one only loads pages above 1. It returns
    // early while search results are shown, so scrolling through a search never pages.
    LaunchedEffect(currentPage) {
        if (wasSearched) return@LaunchedEffect
        if (currentPage > 1) {
            viewModel.loadGenres(ordering = selectedOrdering, lang = lang, page = currentPage)
        }
    }

    // snapshotFlow emits only when the visible items change. Restarting the effect when loading
    // ends or genres grow re-checks the condition against the current viewport without waiting for
    // a scroll.
    LaunchedEffect(listState, wasSearched, isLoading, genres) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .collect { visible ->
                if (
                    !wasSearched &&
                    hasNextPage &&
                    !isLoading &&
                    genres.isNotEmpty() &&
                    visible.any { it.index >= genres.size - 1 }
                ) {
                    // With 20 genres loaded, seeing index 19 moves the page from N to N+1, which
                    // fires the currentPage effect above. The flow's current value is read so the
                    // increment starts from the latest page.
                    viewModel.setCurrentPage(viewModel.currentPage.value + 1)
                }
            }
    }

    // Builds the favorites list in DAO order. The resolved name and station count are preferred;
    // the stored name with a null count is used when a favorite has not been resolved.
    val favoriteById = remember(favoriteGenres, favorites) {
        val cached = favoriteGenres.associateBy { it.id }
        favorites.map { fd ->
            val hit = cached[fd.id]
            FavoriteFilterPickerListItem(
                fd.id,
                hit?.name ?: fd.name,
                hit?.stations_count,
            )
        }
    }
    val chips = remember(favoriteById) {
        favoriteById.map { FavoriteFilterPickerChip(id = it.id, name = it.name) }
    }
    // ALL shows whatever the view model holds, either browse pages or search results. SELECTED
    // always shows favorites and ignores the search query.
    val items = remember(filterMode, genres, favoriteById) {
        when (filterMode) {
            FavoriteFilterPickerMode.ALL -> genres.map {
                FavoriteFilterPickerListItem(it.id, it.name, it.stations_count)
            }
            FavoriteFilterPickerMode.SELECTED -> favoriteById
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The chrome expands or collapses with the scroll position of listState, through
        // chromeExpanded.
        FavoriteFilterPickerCollapsibleChrome(
            expanded = chromeExpanded,
        ) {
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = SearchBarTokens.outerHorizontalPadding),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Clearing the query, or losing focus with a blank query, after a search restores
                // the plain list and drops the search flag. Submitting a search resets the page to
                // 1 so later browsing starts fresh.
                TabsUniversalSearchBar(
                    query = searchQuery,
                    onQueryChanged = { searchQuery = it; if (it.isBlank() && wasSearched) { viewModel.loadGenres(ordering = selectedOrdering, lang = lang); viewModel.setWasSearched(false) } },
                    onSearch = { viewModel.searchGenres(searchQuery, selectedOrdering, lang); viewModel.setCurrentPage(1); viewModel.setWasSearched(true) },
                    onClearFocus = { if (searchQuery.isBlank() && wasSearched) { viewModel.loadGenres(ordering = selectedOrdering, lang = lang); viewModel.setWasSearched(false) } },
                    canActivateSearch = true,
                    showSortButton = wasSearched,
                    resetList = { searchQuery = ""; viewModel.reloadAllGenres() },
                    isSortMenuExpanded = showSortMenu,
                    onSortMenuClick = { showSortMenu = true },
                    onSortMenuDismiss = { showSortMenu = false },
                    sortOptions = orderingOptions,
                    selectedSortOption = selectedOption,
                    onSortOptionSelected = { option: String ->
                        showSortMenu = false
                        val newOrdering = when (option) {
                            // Labels are matched by their text, and an unmatched label falls back
                            // to "name". "-name" pairs with the Z–A label and "-stations_count"
                            // with the station-count label.
                            sortAzLabel -> "name"
                            sortZaLabel -> "-name"
                            sortByStationCountLabel -> "-stations_count"
                            else -> "name"
                        }
                        viewModel.setSelectedOrdering(newOrdering)
                        if (searchQuery.isNotBlank()) viewModel.searchGenres(searchQuery, newOrdering, lang)
                        else { viewModel.setCurrentPage(1); viewModel.loadGenres(ordering = newOrdering, lang = lang) }
                    },
                    modifier = Modifier.weight(1f),
                    placeholder = stringResource(R.string.search_genre_placeholder),
                )
            }
            // The "searching" text appears only while a search is loading or while a query is
            // typed. The initial browse load is covered by the shimmer below instead.
            if (isLoading && (wasSearched || searchQuery.isNotBlank())) {
                Text(
                    stringResource(R.string.loader_searching),
                    modifier = Modifier.padding(16.dp),
                    color = MaterialTheme.colorScheme.secondary,
                )
            }
            // The count comes from favoriteIds, not from the chips, so it reflects the DAO before
            // the favorite details resolve. Clear-all runs in the screen's coroutine scope.
            FavoriteFilterPickerModeRow(
                mode = filterMode,
                selectedCount = favoriteIds.size,
                onModeChange = { filterMode = it },
                onClearAll = { scope.launch { clearAllFavoriteGenres(favoritesDao) } },
                modifier = Modifier.padding(top = SearchBarTokens.filterSectionSpacing),
            )
        }
        // The shimmer shows only during an unsearched load that has no rows yet. It sits in the
        // same Column as the LazyColumn, and both use weight 1f, so they share the remaining
        // height.
        if (isLoading && genres.isEmpty() && !wasSearched && searchQuery.isBlank()) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = SearchBarTokens.outerHorizontalPadding,
                        top = SearchBarTokens.filterSectionSpacing,
                        end = SearchBarTokens.outerHorizontalPadding,
                    ),
            ) {
                // Shows as many 148dp slots as fit on screen, but never fewer than 8 rows.
                val n = rememberVisibleListShimmerCount(148.dp).coerceAtLeast(8)
                repeat(n) {
                    ShimmerBox(
                        Modifier
                            .fillMaxWidth()
                            .height(68.dp)
                            .padding(vertical = 6.dp),
                    )
                }
            }
        }
        // Removing a chip deletes the favorite by id. The DAO flows then emit again and refresh
        // the chips, the count and the checkmarks.
        FavoriteFilterPickerSummary(
            selectedItems = chips,
            onRemove = { chip -> scope.launch { favoritesDao.delete(chip.id) } },
        )
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = SearchBarTokens.outerHorizontalPadding,
                    top = SearchBarTokens.filterSectionSpacing,
                    end = SearchBarTokens.outerHorizontalPadding,
                    bottom = 8.dp,
                ),
            state = listState,
            contentPadding = PaddingValues(bottom = 16.dp),
        ) {
            // Without this row, SELECTED mode with no favorites would show an empty list.
            if (filterMode == FavoriteFilterPickerMode.SELECTED && items.isEmpty()) {
                item { FavoriteGenresEmptySelectedItem() }
            }
            // Rows are keyed by genre id, so ids must be unique within items, because LazyColumn
            // rejects duplicate keys.
            items(items, key = { it.id }) { item ->
                val selected = item.id in favoriteIds
                // The selected state is taken from favoriteIds in both filter modes, so rows in
                // the ALL list show their favorite state too.
                ListEntryCard(
                    title = item.name,
                    badgeCount = item.countBadge,
                    onClick = ToggleFavoriteGenreAction(scope, selected, favoritesDao, item, viewModel, searchQueryState),
                    trailingContent = { GenreCheckbox(selected, scope, favoritesDao, item, viewModel, searchQueryState) },
                    modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                )
            }
            // A footer shows while a new search loads over existing results in ALL mode.
            if (filterMode == FavoriteFilterPickerMode.ALL && isLoading && wasSearched && genres.isNotEmpty()) {
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(stringResource(R.string.loader_loading), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
            // A loader row marks the loading of a later page at the end of the list.
            if (filterMode == FavoriteFilterPickerMode.ALL && isLoading && currentPage > 1) {
                item { FavoriteGenresLoaderItem() }
            }
        }
    }
}
