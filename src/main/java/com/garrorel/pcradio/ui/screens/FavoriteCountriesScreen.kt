/*
 * Builds a screen for choosing favourite countries. It shows a searchable, sortable, paged list of
 * countries from CountryListViewModel, and each row toggles a favourite stored through the
 * database's favourite-country DAO. Country data arrives from the view model's state flows and
 * favourites from two DAO flows. The two are merged into FavoriteFilterPickerListItem rows, and
 * the topFavorites map caches country details for favourites so the selected-only view can show
 * names, flags and counts for countries not in the loaded pages. The language is set before the
 * first load, and scrolling near the end requests the next page.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.FavoriteCountryDto
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.settings.GetDefaultCountryUseCase
import com.garrorel.pcradio.ui.components.CountryFlag
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.ShimmerBox
import com.garrorel.pcradio.ui.components.TabsUniversalSearchBar
import com.garrorel.pcradio.ui.components.rememberDeferUncachedListImages
import com.garrorel.pcradio.ui.components.rememberVisibleListShimmerCount
import com.garrorel.pcradio.viewmodel.CountryListViewModel
import com.garrorel.pcradio.viewmodel.CountryListViewModelFactory
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The screen owns only UI state such as the query, sort key, filter mode and favourite cache.
 * Loading, searching and paging go to the view model, and favourite changes go straight to the DAO
 * in coroutines launched from the composable's scope.
 */
@Composable
fun FavoriteCountriesScreen(
    navController: NavController,
    repository: StationRepository
) {
    val context = LocalContext.current
    val app = context.applicationContext as PCRadioApp
    val settingsRepo = app.settingsRepository

    // viewModel() returns the instance already held by the current ViewModelStoreOwner, so the
    // factory and its use case are only used to create it the first time.
    val countryListViewModel: CountryListViewModel = viewModel(
        factory = CountryListViewModelFactory(
            repository = repository,
            getDefaultCountryUseCase = GetDefaultCountryUseCase(repository = settingsRepo)
        )
    )

    var searchQuery by remember { mutableStateOf("") }
    var isFilterOpen by remember { mutableStateOf(false) }
    var favoriteFilterMode by remember { mutableStateOf(FavoriteFilterPickerMode.ALL) }
    // Holds the ordering value passed to the view model: "name", "-name" or "-stations_count". The
    // visible label is derived from it below rather than stored.
    var selectedSortKey by remember { mutableStateOf("name") }
    val sortAz = stringResource(R.string.sort_alpha_az)
    val sortZa = stringResource(R.string.sort_alpha_za)
    val sortByUsage = stringResource(R.string.sort_by_station_count)
    val sortOptions = listOf(sortAz, sortZa, sortByUsage)
    // Maps the key back to its label, for example "-name" to sortZa. Any unrecognised key shows
    // the A–Z label.
    val selectedSortLabel = when (selectedSortKey) {
        "-stations_count" -> sortByUsage
        "-name" -> sortZa
        else -> sortAz
    }

    val countries by countryListViewModel.countries.collectAsState()
    val isLoading by countryListViewModel.isLoading.collectAsState()
    val error by countryListViewModel.error.collectAsState()
    val listState = rememberLazyListState()
    val deferImages = rememberDeferUncachedListImages(listState)
    // Tells whether the search and filter chrome above the list is expanded, based on the list's
    // scroll state.
    val filterChromeVisible = rememberFavoriteFilterPickerChromeExpanded(listState)

    val db = remember { app.database }
    val dao = remember { db.favoriteCountryDao() }
    // favoriteIds drives the check marks and the selected count. favoriteEntities drives the rows
    // in selected mode. Both are empty until the DAO first emits.
    val favoriteIds by dao.observeIds().collectAsState(initial = emptyList())
    val favoriteEntities by dao.observeAll().collectAsState(initial = emptyList())
    // Cache from country id to full CountryDto for favourites. The shown code only adds entries
    // and never removes them, so the cache survives unfavouriting and reloads. Because it is a
    // state map, writes trigger recomposition.
    val topFavorites = remember { mutableStateMapOf<Int, CountryDto>() }
    val scope = rememberCoroutineScope()

    // Runs once while the screen stays composed. setLang comes before loadAllCountries so the
    // first request already uses the preferred language.
    LaunchedEffect(Unit) {
        countryListViewModel.setLang(LocaleUtils.preferredLang(context))
        countryListViewModel.loadAllCountries()
    }

    // Restarts whenever the loaded countries or the favourite ids change, and copies each
    // favourite found in the loaded list into the cache. Favourites outside the loaded pages are
    // left for the fetch effect further down.
    LaunchedEffect(countries, favoriteIds) {
        val universe = countries.associateBy { it.id }
        favoriteIds.forEach { id ->
            universe[id]?.let { topFavorites[id] = it }
        }
    }

    // Paging trigger. snapshotFlow emits only when the last visible index changes. countries,
    // isLoading and error are read through their State delegates, so each check sees current
    // values even though this effect never restarts.
    LaunchedEffect(listState) {
        snapshotFlow {
            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
        }.collect { lastVisible ->
            if (lastVisible == null) return@collect
            val total = countries.size
            if (total <= 0) return@collect
            // Example: with 50 countries, index 42 or higher counts as near the end (50 − 8 = 42),
            // and 41 does not. No request is made while a load is running or after an error.
            val nearEnd = lastVisible >= (total - 8)
            if (nearEnd && !isLoading && error == null) {
                countryListViewModel.loadNextPage()
            }
        }
    }

    // topFavorites.toMap() is used as a key because the state map object never changes identity.
    // The copy compares equal only while the contents are unchanged. Each favourite resolves first
    // from the cache, then from the loaded list. If neither has it, the stored entity name is used
    // with no badge or flag.
    val favoriteItems = remember(favoriteEntities, countries, topFavorites.toMap()) {
        val universe = countries.associateBy { it.id }
        favoriteEntities.map { entity ->
            val resolved = topFavorites[entity.id] ?: universe[entity.id]
            FavoriteFilterPickerListItem(
                id = entity.id,
                name = resolved?.name ?: entity.name,
                countBadge = resolved?.stations_count,
                flagUrl = resolved?.flag_url
            )
        }
    }

    val favoriteChips = remember(favoriteItems) {
        favoriteItems.map { FavoriteFilterPickerChip(it.id, it.name) }
    }

    // ALL mode converts every loaded country into a row. SELECTED mode reuses the favourite rows,
    // so it does not depend on which pages have loaded.
    val visibleList = remember(favoriteFilterMode, countries, favoriteItems) {
        when (favoriteFilterMode) {
            FavoriteFilterPickerMode.ALL -> countries.map {
                FavoriteFilterPickerListItem(
                    id = it.id,
                    name = it.name,
                    countBadge = it.stations_count,
                    flagUrl = it.flag_url
                )
            }
            FavoriteFilterPickerMode.SELECTED -> favoriteItems
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        FavoriteFilterPickerCollapsibleChrome(expanded = filterChromeVisible) {
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SearchBarTokens.outerHorizontalPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val noop = Modifier
            // Search can only be activated with a non-blank query.
            val filterActive = searchQuery.isNotBlank()
            TabsUniversalSearchBar(
                query = searchQuery,
                onQueryChanged = { searchQuery = it },
                onSearch = {
                    val q = searchQuery.trim()
                    countryListViewModel.searchCountries(q, ordering = selectedSortKey)
                },
                placeholder = stringResource(R.string.search_country_placeholder),
                onClearFocus = {},
                canActivateSearch = filterActive,
                resetList = {
                    searchQuery = ""
                    countryListViewModel.loadAllCountries()
                },
                isSortMenuExpanded = isFilterOpen,
                onSortMenuClick = { isFilterOpen = true },
                onSortMenuDismiss = { isFilterOpen = false },
                sortOptions = sortOptions,
                selectedSortOption = selectedSortLabel,
                onSortOptionSelected = { selected ->
                    isFilterOpen = false
                    selectedSortKey = when (selected) {
                        sortAz -> "name"
                        sortZa -> "-name"
                        sortByUsage -> "-stations_count"
                        else -> "name"
                    }
                    if (searchQuery.isNotBlank()) {
                        countryListViewModel.searchCountries(searchQuery.trim(), ordering = selectedSortKey)
                    } else {
                        countryListViewModel.setOrdering(selectedSortKey)
                    }
                },
                modifier = noop.weight(1f)
            )
        }
        // The count comes from the favourite ids, not from resolved rows. Clear-all goes to the
        // DAO, and the observed flows then empty the chips and the selected list.
        FavoriteFilterPickerModeRow(
            mode = favoriteFilterMode,
            selectedCount = favoriteIds.size,
            onModeChange = { favoriteFilterMode = it },
            onClearAll = {
                scope.launch { dao.clearAll() }
            },
            modifier = Modifier.padding(top = SearchBarTokens.filterSectionSpacing)
        )
        }
        // The shimmer placeholder appears only during the first load, when nothing is loaded yet.
        // At least 8 boxes are drawn even if the measured visible count is smaller.
        if (isLoading && countries.isEmpty()) {
            val shimmerCount = rememberVisibleListShimmerCount(148.dp).coerceAtLeast(8)
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp, top = SearchBarTokens.filterSectionSpacing, end = 8.dp)
            ) {
                repeat(shimmerCount) {
                    ShimmerBox(
                        Modifier
                            .fillMaxWidth()
                            .height(68.dp)
                            .padding(vertical = 6.dp)
                    )
                }
            }
        }
        // Fetches favourites still missing from the cache, one at a time in order. A change to
        // favoriteEntities cancels the loop and restarts it. A null result leaves the entry
        // unresolved, so its row keeps the stored name. Wrapping the effect in the if disposes it
        // once no favourites remain.
        if (favoriteEntities.isNotEmpty()) {
            LaunchedEffect(favoriteEntities) {
                favoriteEntities.forEach { entity ->
                    if (!topFavorites.containsKey(entity.id)) {
                        val fetched = countryListViewModel.fetchCountryByIdOrName(entity.id, entity.name)
                        if (fetched != null) topFavorites[entity.id] = fetched
                    }
                }
            }
        }
        // Removing a chip deletes that id through the DAO, and both observed flows then drop it.
        FavoriteFilterPickerSummary(
            selectedItems = favoriteChips,
            onRemove = { chip ->
                scope.launch { dao.delete(chip.id) }
            }
        )

        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = SearchBarTokens.outerHorizontalPadding,
                    end = SearchBarTokens.outerHorizontalPadding,
                    top = SearchBarTokens.filterSectionSpacing,
                    bottom = 8.dp
                ),
            state = listState,
            contentPadding = PaddingValues(bottom = 16.dp)
        ) {
            // In SELECTED mode an empty list shows a placeholder item instead of nothing.
            if (favoriteFilterMode == FavoriteFilterPickerMode.SELECTED && visibleList.isEmpty()) {
                item {
                    FavoriteCountriesEmptySelectedItem()
                }
            }

            // Rows are keyed by country id, and LazyColumn requires keys to be distinct, so
            // visibleList must not contain the same id twice.
            items(visibleList, key = { it.id }) { item ->
                val isSelected = favoriteIds.contains(item.id)
                val name = item.name
                val flag = item.flagUrl
                val countBadge = item.countBadge
                val key = item.id

                Card(
                    onClick = {
                        scope.launch {
                            // The toggle uses isSelected as captured at composition. Adding a
                            // favourite stores the id together with the displayed name, which
                            // later serves as the fallback label and the lookup value for
                            // fetchCountryByIdOrName.
                            if (isSelected) dao.delete(key) else dao.upsert(FavoriteCountryDto(key, name))
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 6.dp),
                    colors = CardDefaults.cardColors(),
                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (isSelected) {
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onSurface,
                                modifier = Modifier.size(18.dp)
                            )
                            Spacer(modifier = Modifier.width(10.dp))
                        }
                        CountryFlag(
                            flagUrl = flag,
                            countryName = name,
                            modifier = Modifier
                                .size(36.dp)
                                .clip(RoundedCornerShape(4.dp)),
                            deferImageLoading = deferImages,
                        )
                        Spacer(modifier = Modifier.width(14.dp))
                        // Only the first character is capitalised, using the default locale, so
                        // "france" shows as "France" and the rest stays unchanged.
                        Text(
                            text = name.replaceFirstChar { c ->
                                if (c.isLowerCase()) c.titlecase(Locale.getDefault()) else c.toString()
                            },
                            style = MaterialTheme.typography.bodyLarge,
                            color = MaterialTheme.colorScheme.onSurface,
                            modifier = Modifier.weight(1f)
                        )
                        // The badge is drawn only when a station count is known. Favourites that
                        // resolved from neither source have none.
                        countBadge?.let {
                            Surface(
                                shape = RoundedCornerShape(8.dp),
                                color = MaterialTheme.colorScheme.surfaceVariant,
                                tonalElevation = 0.dp
                            ) {
                                Text(
                                    text = it.toString(),
                                    style = MaterialTheme.typography.labelLarge,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
                                )
                            }
                        }
                    }
                }
            }

            // The footer loader appears only in ALL mode, while a further page loads behind
            // already visible rows.
            if (favoriteFilterMode == FavoriteFilterPickerMode.ALL && isLoading && countries.isNotEmpty()) {
                item {
                    FavoriteCountriesLoaderItem()
                }
            }
        }
    }
}
