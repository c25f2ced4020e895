/*
 * Renders the country catalog as one composable that switches between a searchable, sortable,
 * paginated country list and a reorderable favorites list. Countries, loading and error flags come
 * from CountryListViewModel flows, while favorites and pinned cards are observed from DAOs on the
 * application database. Local state drives a debounced search, a sort choice persisted per
 * dictionary kind, infinite scrolling, and a drag or arrow-key reorder whose new order is written
 * back with positions. A non-empty favorites table switches the screen into favorites mode, and
 * emptying it returns the screen to the full catalog.
 */
package com.garrorel.pcradio.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.dto.PinnedFilterCardDto
import com.garrorel.pcradio.data.dto.FavoriteCountryDto
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.country.ResolvePinnedCountryListUseCase
import com.garrorel.pcradio.domain.network.NetworkRequestError
import com.garrorel.pcradio.domain.network.NetworkStatus
import com.garrorel.pcradio.ui.components.ActionButtons
import com.garrorel.pcradio.ui.components.AppContextMenu
import com.garrorel.pcradio.ui.components.AppContextMenuItem
import com.garrorel.pcradio.ui.components.AppRemoteIconButton
import com.garrorel.pcradio.ui.components.AutoRetryOnNetworkReconnectEffect
import com.garrorel.pcradio.ui.components.CatalogDictionaryKind
import com.garrorel.pcradio.ui.components.CatalogDictionarySortPreferences
import com.garrorel.pcradio.ui.components.CatalogDictionaryToolbar
import com.garrorel.pcradio.ui.components.CountryListItem
import com.garrorel.pcradio.ui.components.FavoriteIcon
import com.garrorel.pcradio.ui.components.NetworkErrorBanner
import com.garrorel.pcradio.ui.components.NetworkErrorScreen
import com.garrorel.pcradio.ui.components.ScrollToTopFab
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.ShimmerBox
import com.garrorel.pcradio.ui.components.appTvDirectionalEditor
import com.garrorel.pcradio.ui.components.rememberDeferUncachedListImages
import com.garrorel.pcradio.ui.components.rememberNetworkStatus
import com.garrorel.pcradio.ui.components.rememberOpenNetworkSettingsAction
import com.garrorel.pcradio.ui.components.rememberVisibleListShimmerCount
import com.garrorel.pcradio.ui.components.resolveNetworkErrorUiModel
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.viewmodel.CountryListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@Composable
fun CountryList(
    viewModel: CountryListViewModel,
    onCountryClick: (CountryDto) -> Unit,
    onCountryInfo: ((countryId: Int, countryName: String, count: Int) -> Unit)? = null,
    onBack: (() -> Unit)? = null
) {
    // The query, search-open flag and "a search ran" flag survive configuration changes through
    // rememberSaveable; wasSearched decides whether closing or clearing the search must reload the
    // unfiltered list.
    var searchQuery = rememberSaveable { mutableStateOf("") }
    var isSearchActive = rememberSaveable { mutableStateOf(false) }
    var wasSearched = rememberSaveable { mutableStateOf(false) }
    // Holds "ordering|query" for the last search sent to the view model. It uses plain remember,
    // so after recreation it starts as null and the debounced effect sends the restored query
    // again.
    var lastExecutedSearchKey = remember { mutableStateOf<String?>(null) }
    var sortMenuExpanded = rememberSaveable { mutableStateOf(false) }
    // The mappings below compare labels by position, so index 0 must stay popularity, 1 A–Z and 2
    // Z–A.
    val sortOptions = listOf(
        stringResource(R.string.sort_popularity),
        stringResource(R.string.sort_alpha_az),
        stringResource(R.string.sort_alpha_za)
    )
    val context = LocalContext.current
    // Keyed on context so the preferences object is rebuilt only when the context changes; the
    // saved ordering is read once from it.
    val countryDictionarySortPreferences = remember(context) { CatalogDictionarySortPreferences(context) }
    val savedDictionaryOrdering = remember(countryDictionarySortPreferences) {
        countryDictionarySortPreferences.getOrdering(CatalogDictionaryKind.Countries)
    }
    // Maps the stored ordering to a label: "name" gives A–Z, "-name" gives Z–A, and any other
    // value falls back to popularity.
    val selectedSortOption = rememberSaveable {
        mutableStateOf(
            when (savedDictionaryOrdering) {
                "name" -> sortOptions[1]
                "-name" -> sortOptions[2]
                else -> sortOptions[0]
            }
        )
    }
    // Inverse of the mapping above. Any label other than the A–Z or Z–A entries yields
    // "-stations_count", so popularity round-trips through the else branch on both sides.
    val resolveCountryOrdering = remember(sortOptions) {
        { option: String ->
            when (option) {
                sortOptions[1] -> "name"
                sortOptions[2] -> "-name"
                else -> "-stations_count"
            }
        }
    }
    // Each view model flow is collected as Compose state, so any emission recomposes the screen.
    val countries by viewModel.countries.collectAsState()
    val loading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val paginationError by viewModel.paginationError.collectAsState()
    val userCountry by viewModel.userCountry.collectAsState()
    val userCountryFilterNameEn by viewModel.userCountryFilterNameEn.collectAsState()
    val userCountryId by viewModel.userCountryId.collectAsState()

    val networkStatus = rememberNetworkStatus()
    val openNetworkSettings = rememberOpenNetworkSettingsAction()
    // Both error models pick NoConnection while the device reports no network and a generic server
    // error otherwise; a null model means there is no error of that kind.
    val firstPageModel = if (error == null) null else resolveNetworkErrorUiModel(
        if (networkStatus is NetworkStatus.Unavailable) NetworkRequestError.NoConnection
        else NetworkRequestError.ServerError(0)
    )
    val paginationModel = if (paginationError == null) null else resolveNetworkErrorUiModel(
        if (networkStatus is NetworkStatus.Unavailable) NetworkRequestError.NoConnection
        else NetworkRequestError.ServerError(0)
    )
    // Retries automatically after reconnection only when the first page failed, nothing is shown,
    // and no load is running, so a partly filled list is never wiped by resetCountries.
    AutoRetryOnNetworkReconnectEffect(firstPageModel != null && countries.isEmpty() && !loading) {
        viewModel.resetCountries()
    }

    val listState = rememberLazyListState()
    val deferUncachedListImages = rememberDeferUncachedListImages(listState)
    // Reorder auto-scroll controller tied to the list state; it is stopped whenever a drag ends or
    // reorder mode is switched off.
    val reorderController = rememberReorderAutoScrollController(listState)
    val tokens = SearchBarTokens
    val scope = rememberCoroutineScope()
    // Read on every composition; the effect keyed on lang reapplies language-dependent settings
    // when it changes.
    val lang = LocaleUtils.preferredLang(context)
    // Database handles are remembered once; the application context must be a PCRadioApp or the
    // cast throws.
    val appDatabase = remember { (context.applicationContext as PCRadioApp).database }
    val favoriteCountryDao = remember { appDatabase.favoriteCountryDao() }
    val pinnedFilterCardDao = remember { appDatabase.pinnedFilterCardDao() }
    // Starts as an empty list, so the first favorites sync pass sees no favorites until the DAO
    // emits.
    val favoriteCountries by favoriteCountryDao.observeAll().collectAsState(initial = emptyList())
    // Only pinned cards of type "country" are observed, in the order the DAO returns them; that
    // order becomes the order of pinned rows at the top.
    val pinnedCountryCardIds by pinnedFilterCardDao.observeItemIdsByType("country")
        .collectAsState(initial = emptyList())
    // Set copy for membership checks in the snapshot cleanup and on each catalog row.
    val pinnedCountryCardIdSet = remember(pinnedCountryCardIds) { pinnedCountryCardIds.toSet() }
    // Last known CountryDto per pinned id, kept so a pinned card can still be drawn when the
    // current page or search result lacks it.
    val pinnedCountryCardSnapshots = remember { mutableStateMapOf<Int, CountryDto>() }
    var favoritesMode by remember { mutableStateOf(false) }
    val resolvePinnedCountryListUseCase = remember { ResolvePinnedCountryListUseCase() }
    // Recomputed only when the countries, the user country or its id change; it yields the list to
    // show and the separate user-country card, if any.
    val pinnedCountryList = remember(countries, userCountry, userCountryId) {
        resolvePinnedCountryListUseCase.resolve(countries, userCountry, userCountryId)
    }
    val noPinnedCountry = pinnedCountryList.pinnedCountry == null
    // In favorites mode the raw countries list is used without the user-country split.
    val visibleCountries = if (favoritesMode) countries else pinnedCountryList.countries

    // Запоминаем закреплённые страны, чтобы показывать их, даже когда их нет в текущей выдаче
    LaunchedEffect(pinnedCountryCardIds, visibleCountries) {
        // Refreshes the snapshot for every pinned id present in the visible list, then drops
        // snapshots of ids that are no longer pinned. Keys are copied with toList before removal
        // so the map is not changed while its key view is being iterated.
        val visibleById = visibleCountries.associateBy { it.id }
        for (id in pinnedCountryCardIds) {
            val country = visibleById[id]
            if (country != null) pinnedCountryCardSnapshots[id] = country
        }
        pinnedCountryCardSnapshots.keys.toList()
            .filter { it !in pinnedCountryCardIdSet }
            .forEach { pinnedCountryCardSnapshots.remove(it) }
    }

    // Places pinned countries first in pin order, then the rest without duplicates. Example: pins
    // [7, 3], visible [3, 5, 9], 7 only in snapshots gives [7, 3, 5, 9]; a pin found in neither
    // source is skipped by mapNotNull, giving [3, 5, 9].
    val prioritizedVisibleCountries = if (!favoritesMode && pinnedCountryCardIds.isNotEmpty()) {
        val visibleById = visibleCountries.associateBy { it.id }
        val pinnedCountries = pinnedCountryCardIds.mapNotNull { id ->
            visibleById[id] ?: pinnedCountryCardSnapshots[id]
        }
        val pinnedIds = pinnedCountries.map { it.id }.toSet()
        pinnedCountries + visibleCountries.filter { it.id !in pinnedIds }
    } else {
        visibleCountries
    }

    // Working copy of the favorites order; drags and arrow keys move entries here first, and the
    // database is updated only when a move is committed.
    val favoriteList = remember { mutableStateListOf<CountryDto>() }
    val favoriteDisplayItems = resolveFavoriteCountryDisplayItems(favoriteCountries, favoriteList, countries)
    var dragStartCountryId by remember { mutableStateOf<Int?>(null) }
    var draggedCountryId by remember { mutableStateOf<Int?>(null) }
    // Vertical distance moved since the last swap; it is reduced by one row height after each swap
    // so it stays relative to the current slot.
    var dragOffsetY by remember { mutableStateOf(0f) }
    var dragScrollOffsetY by remember { mutableStateOf(0f) }
    var catalogFavoritesReorderMode by remember { mutableStateOf(false) }
    // While true, the favorites sync effect returns early, so database emissions cannot overwrite
    // the order being edited. It is cleared only after the new positions are written.
    var isReordering by remember { mutableStateOf(false) }
    var dragOrderChanged by remember { mutableStateOf(false) }
    // Ids just written to the database; the sync effect ignores emissions until one matches this
    // list exactly, then clears it.
    var pendingOrder by remember { mutableStateOf<List<Int>?>(null) }
    // Measured pixel height of each favorite row by country id; a row with no entry cannot be
    // dragged past its neighbours.
    val itemHeights = remember { mutableStateMapOf<Int, Int>() }
    // Incremented after each drag finishes; it is a pointerInput key, so the long-press detector
    // restarts for the next gesture.
    var reorderGestureKey by remember { mutableStateOf(0) }

    // Reloads the unfiltered list, marks that no search is active, and scrolls to the top in a
    // coroutine because scrollToItem suspends.
    fun resetCountryList() {
        viewModel.loadAllCountries()
        wasSearched.value = false
        scope.launch { listState.scrollToItem(0) }
    }

    /** Запускает поиск стран сразу, без ожидания debounce. */
    fun executeCountrySearchImmediately() {
        // A blank query returns without touching any state. The key is built in the same
        // "ordering|query" form as in the debounced effect, so that effect then finds a match and
        // does not send the same search again; for example ordering "name" and query " fr " give
        // "name|fr".
        val trimmed = searchQuery.value.trim()
        if (trimmed.isBlank()) return
        val currentOrdering = resolveCountryOrdering(selectedSortOption.value)
        lastExecutedSearchKey.value = "$currentOrdering|$trimmed"
        viewModel.searchCountries(trimmed, ordering = currentOrdering)
        wasSearched.value = true
    }

    // The effect restarts when mode, list size, loading or error changes. snapshotFlow re-reads
    // the layout on every scroll, and distinctUntilChanged lets loadNextPage fire only when the
    // answer turns from false to true, not once per frame. Paging is off in favorites mode and
    // while either error is set; 3 is passed as the threshold.
    LaunchedEffect(listState, favoritesMode, prioritizedVisibleCountries.size, loading, error) {
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val last = layoutInfo.visibleItemsInfo.lastOrNull()
            shouldLoadNextPageForLazyLayout(
                last?.index,
                layoutInfo.totalItemsCount,
                3,
                prioritizedVisibleCountries.isNotEmpty(),
                loading,
                !favoritesMode && error == null && paginationError == null
            )
        }.distinctUntilChanged().collect { shouldLoad ->
            if (shouldLoad) {
                viewModel.loadNextPage()
            }
        }
    }

    // On each language change the view model receives the language, the ordering of the current
    // sort label, and then a request to make sure the user's country is resolved for that
    // language.
    LaunchedEffect(lang) {
        viewModel.setLang(lang)
        viewModel.setOrdering(resolveCountryOrdering(selectedSortOption.value))
        viewModel.ensureUserCountry(context, lang)
    }

    // Enabled only while search is open, so back otherwise goes to the normal handler. It resets
    // the search exactly like the toolbar close action and reloads the full list only if a search
    // actually ran.
    BackHandler(isSearchActive.value) {
        isSearchActive.value = false
        sortMenuExpanded.value = false
        searchQuery.value = ""
        lastExecutedSearchKey.value = null
        if (wasSearched.value) {
            resetCountryList()
        }
    }

    // Debounced search: any change of query, sort, search-open flag or mode cancels the running
    // effect, including during delay(300), so only a value left unchanged for 300 ms is searched.
    // Typing "f", "fr", "fra" quickly sends only "fra". Closed search and favorites mode skip
    // searching altogether.
    LaunchedEffect(isSearchActive.value, searchQuery.value, selectedSortOption.value, favoritesMode) {
        if (!isSearchActive.value || favoritesMode) return@LaunchedEffect

        val query = searchQuery.value.trim()
        // Emptying the field forgets the last key and restores the full list, but only when a
        // search had replaced it.
        if (query.isBlank()) {
            lastExecutedSearchKey.value = null
            if (wasSearched.value) {
                resetCountryList()
            }
            return@LaunchedEffect
        }

        delay(300)
        val currentOrdering = resolveCountryOrdering(selectedSortOption.value)
        val currentSearchKey = "$currentOrdering|$query"
        // Skips a search already sent by the submit action or by the sort callback with the same
        // ordering and query.
        if (currentSearchKey == lastExecutedSearchKey.value) return@LaunchedEffect

        lastExecutedSearchKey.value = currentSearchKey
        viewModel.searchCountries(query, ordering = currentOrdering)
        wasSearched.value = true
    }

    // Keeps favoriteList in step with the favorites table. It does nothing during a reorder,
    // leaves favorites mode when the table becomes empty, and otherwise enters favorites mode.
    LaunchedEffect(favoriteCountries, isReordering) {
        if (isReordering) return@LaunchedEffect
        if (favoriteCountries.isEmpty()) {
            if (favoritesMode) {
                catalogFavoritesReorderMode = false
                favoritesMode = false
                favoriteList.clear()
                resetCountryList()
            }
            return@LaunchedEffect
        }
        favoritesMode = true
        val newIds = favoriteCountries.map { it.id }
        val pending = pendingOrder
        // Ждём, пока база отразит сохранённый порядок
        if (pending != null) {
            // While a written order is pending, older emissions are ignored so the list does not
            // jump back to the previous order.
            if (newIds != pending) return@LaunchedEffect
            pendingOrder = null
        }
        // First fills the list with name-only placeholders whose station count is 0, so rows
        // appear at once. Then it rebuilds it with full entries taken from the loaded countries,
        // fetched by id or name, or kept as placeholders when the fetch returns null.
        val entityItems = favoriteCountries.distinctBy { it.id }.map { e ->
            CountryDto(e.id, e.name, 0)
        }
        val currentIds = favoriteList.map { it.id }
        // An unchanged id order skips the rebuild and any fetches.
        if (newIds == currentIds) return@LaunchedEffect
        favoriteList.clear()
        favoriteList.addAll(entityItems)
        val fromCountries = countries.associateBy { it.id }
        val fullList = mutableListOf<CountryDto>()
        for (e in favoriteCountries) {
            val dto = fromCountries[e.id]
            if (dto != null) fullList.add(dto)
            else {
                val fetched = viewModel.fetchCountryByIdOrName(e.id, e.name)
                fullList.add(fetched ?: CountryDto(e.id, e.name, 0))
            }
        }
        favoriteList.clear()
        favoriteList.addAll(fullList.distinctBy { it.id })
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // Favorites mode shows a header with reorder and menu buttons instead of the search and
        // sort toolbar.
        if (favoritesMode) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(PaddingValues(horizontal = tokens.outerHorizontalPadding, vertical = 8.dp)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.favorites_countries_settings_subtitle),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.bodyMedium
                )
                var menuOpen by remember { mutableStateOf(false) }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AppRemoteIconButton(
                        {
                            // Leaving reorder mode also drops any drag state and stops
                            // auto-scroll, so no row stays highlighted or offset.
                            catalogFavoritesReorderMode = !catalogFavoritesReorderMode
                            if (!catalogFavoritesReorderMode) {
                                dragStartCountryId = null
                                draggedCountryId = null
                                dragOffsetY = 0f
                                dragScrollOffsetY = 0f
                                reorderController.stop()
                            }
                        }
                    ) {
                        Icon(
                            imageVector = if (catalogFavoritesReorderMode) AppIcons.check else AppIcons.dragHandle,
                            contentDescription = stringResource(
                                if (catalogFavoritesReorderMode) R.string.favorites_reorder_done
                                else R.string.favorites_reorder_start
                            )
                        )
                    }
                    Box {
                        AppRemoteIconButton({ menuOpen = true }) {
                            Icon(imageVector = AppIcons.moreVertical, contentDescription = null)
                        }
                        AppContextMenu(menuOpen, { menuOpen = false }) {
                            AppContextMenuItem(
                                stringResource(R.string.favorites_countries_clear),
                                {
                                    menuOpen = false
                                    // Clears the table in a coroutine, then leaves favorites mode
                                    // and reloads the catalog; the sync effect then sees an empty
                                    // table with favorites mode already off.
                                    scope.launch {
                                        favoriteCountryDao.clearAll()
                                        favoritesMode = false
                                        resetCountryList()
                                    }
                                }
                            )
                            AppContextMenuItem(
                                stringResource(R.string.favorites_countries_configure),
                                {
                                    menuOpen = false
                                    // Without an onBack callback this item only closes the menu.
                                    onBack?.invoke()
                                }
                            )
                        }
                    }
                }
            }
        } else {
            // The positional callbacks are, in order: open search, close and reset search, query
            // change, immediate submit, clear query, open sort menu, close sort menu, and select
            // sort. Clearing always reloads the full list, while closing reloads only after a
            // search.
            CatalogDictionaryToolbar(
                isSearchActive.value,
                searchQuery.value,
                selectedSortOption.value,
                sortOptions,
                selectedSortOption.value,
                sortMenuExpanded.value,
                stringResource(R.string.search_country_placeholder),
                wasSearched.value,
                { isSearchActive.value = true },
                {
                    isSearchActive.value = false
                    sortMenuExpanded.value = false
                    searchQuery.value = ""
                    lastExecutedSearchKey.value = null
                    if (wasSearched.value) {
                        resetCountryList()
                    }
                },
                { searchQuery.value = it },
                ::executeCountrySearchImmediately,
                {
                    searchQuery.value = ""
                    lastExecutedSearchKey.value = null
                    resetCountryList()
                },
                { sortMenuExpanded.value = true },
                { sortMenuExpanded.value = false },
                { option ->
                    selectedSortOption.value = option
                    sortMenuExpanded.value = false
                    val ordering = resolveCountryOrdering(option)
                    countryDictionarySortPreferences.setOrdering(CatalogDictionaryKind.Countries, ordering)
                    if (searchQuery.value.isNotBlank()) {
                        lastExecutedSearchKey.value = "$ordering|${searchQuery.value.trim()}"
                        viewModel.searchCountries(searchQuery.value.trim(), ordering = ordering)
                        wasSearched.value = true
                    } else {
                        viewModel.setOrdering(ordering)
                    }
                    scope.launch { listState.scrollToItem(0) }
                },
                searchActionModifier = Modifier.onOnboardingAnchor(OnboardingAnchorKey.RADIO_COUNTRY_SEARCH),
                searchBarModifier = Modifier.onOnboardingAnchor(OnboardingAnchorKey.RADIO_COUNTRY_SEARCH),
                sortModifier = Modifier.onOnboardingAnchor(OnboardingAnchorKey.RADIO_COUNTRY_SORT)
            )
        }
        // Count of 148 dp skeleton rows, capped at 8.
        val shimmerCount = rememberVisibleListShimmerCount(148.dp, maxCount = 8)
        val contentPadding = PaddingValues(
            tokens.outerHorizontalPadding,
            if (favoritesMode) 8.dp else 0.dp,
            tokens.outerHorizontalPadding,
            4.dp
        ).withRootContentBottomInset()
        // Branch order matters: skeleton, then first-page error, then "no results", then the real
        // list. A favorites screen that already has display items skips the first two even while
        // the catalog is loading or failed.
        if ((!favoritesMode || favoriteDisplayItems.isEmpty()) && countries.isEmpty() && loading) {
            Box(Modifier.weight(1f)) {
                LazyColumn(modifier = Modifier.fillMaxSize(), state = listState, contentPadding = contentPadding) {
                    items(shimmerCount) {
                        ShimmerBox(Modifier.fillMaxWidth().height(148.dp))
                    }
                }
                ScrollToTopFab(listState, Modifier.align(Alignment.BottomEnd), 16.dp)
            }
        } else if (firstPageModel != null && (!favoritesMode || favoriteDisplayItems.isEmpty()) && countries.isEmpty()) {
            Box(Modifier.weight(1f)) {
                LazyColumn(modifier = Modifier.fillMaxSize(), state = listState, contentPadding = contentPadding) {
                    item(key = "network_error") {
                        NetworkErrorScreen(
                            firstPageModel,
                            { viewModel.resetCountries() },
                            openNetworkSettings,
                            Modifier.fillMaxWidth()
                        )
                    }
                }
                ScrollToTopFab(listState, Modifier.align(Alignment.BottomEnd), 16.dp)
            }
        } else if (!favoritesMode && wasSearched.value && searchQuery.value.isNotBlank() &&
            countries.isEmpty() && !loading && firstPageModel == null
        ) {
            Box(Modifier.weight(1f)) {
                LazyColumn(modifier = Modifier.fillMaxSize(), state = listState, contentPadding = contentPadding) {
                    item(key = "empty_search") {
                        Text(
                            text = stringResource(R.string.search_no_results),
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
                ScrollToTopFab(listState, Modifier.align(Alignment.BottomEnd), 16.dp)
            }
        } else {
            Box(Modifier.weight(1f)) {
                // Chooses the rows to draw from the mode, the favorites data, the prioritized
                // catalog list and the reorder flag.
                val screenItems = resolveFavoriteCatalogScreenItems(
                    favoritesMode,
                    favoriteDisplayItems,
                    prioritizedVisibleCountries,
                    favoriteList,
                    catalogFavoritesReorderMode
                )
                // Rows are keyed by country id, so a moved favorite keeps its item identity while
                // being dragged.
                AdaptiveTwoColumnLazyList(
                    screenItems,
                    { country, _ -> country.id },
                    listState,
                    Modifier.fillMaxSize(),
                    contentPadding,
                    !favoritesMode,
                    { _, _ -> "country_row" },
                    {
                        // Header spinner shows only for a search or a first load with no rows;
                        // loading further pages uses the footer spinner instead.
                        if (loading && (wasSearched.value || countries.isEmpty())) {
                            item(key = "search_loader") {
                                Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                                    CircularProgressIndicator()
                                }
                            }
                        }
                        val pinnedCountry = pinnedCountryList.pinnedCountry
                        // The user's country is drawn as a separate card above the list. Its info
                        // action passes the English filter name when one is known and the display
                        // name otherwise.
                        if (pinnedCountry != null) {
                            item(key = "user_country_card") {
                                CountryListItem(
                                    pinnedCountry.name,
                                    pinnedCountry.stations_count,
                                    pinnedCountry.flag_url,
                                    {
                                        onCountryInfo?.invoke(
                                            pinnedCountry.id,
                                            userCountryFilterNameEn ?: pinnedCountry.name,
                                            pinnedCountry.stations_count
                                        )
                                    },
                                    Modifier.fillMaxWidth()
                                        .then(Modifier.onOnboardingAnchor(OnboardingAnchorKey.RADIO_COUNTRY_CARD)),
                                    favoriteDisplayItems.isNotEmpty() || prioritizedVisibleCountries.isNotEmpty(),
                                    deferUncachedListImages,
                                    false
                                ) {
                                    Icon(imageVector = AppIcons.location, contentDescription = null)
                                }
                            }
                        }
                    },
                    {
                        // Pagination failures show an inline banner whose retry calls loadNextPage
                        // again instead of reloading the whole list.
                        if (paginationModel != null) {
                            item(key = "pagination_error") {
                                NetworkErrorBanner(
                                    paginationModel,
                                    viewModel::loadNextPage,
                                    Modifier.padding(vertical = 8.dp)
                                )
                            }
                        }
                        if (loading) {
                            item {
                                Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                                    CircularProgressIndicator()
                                }
                            }
                        }
                    }
                ) { country, index, showDivider ->
                    if (favoritesMode) {
                        val isDragged = draggedCountryId == country.id
                        // The onboarding card anchor goes on the first row only when no
                        // user-country card exists, so the anchor is attached once.
                        val cardAnchorModifier = if (noPinnedCountry && index == 0) {
                            Modifier.onOnboardingAnchor(OnboardingAnchorKey.RADIO_COUNTRY_CARD)
                        } else {
                            Modifier
                        }
                        val reorderActions: (@Composable () -> Unit)? = if (catalogFavoritesReorderMode) {
                            {
                                ActionButtons(
                                    null,
                                    Modifier.appTvDirectionalEditor(
                                        {
                                            // Commit of a key-driven reorder: the order is
                                            // snapshotted, recorded as pending, and written as
                                            // positions 0, 1, 2 and so on. The reorder flag is
                                            // cleared only after every upsert, so the sync effect
                                            // resumes with the new order already stored.
                                            val snapshot = favoriteList.toList()
                                            pendingOrder = snapshot.map { it.id }
                                            scope.launch {
                                                snapshot.forEachIndexed { position, item ->
                                                    favoriteCountryDao.upsert(FavoriteCountryDto(item.id, item.name, position.toLong()))
                                                }
                                                isReordering = false
                                            }
                                        },
                                        { key: Key ->
                                            val fromIndex = favoriteList.indexOfFirst { it.id == country.id }
                                            // Up and Down move one slot; any other key gives delta
                                            // 0, which the fromIndex != toIndex check rejects.
                                            // Example: [A, B, C] with Down on A becomes [B, A, C],
                                            // while Up on A is rejected because toIndex would be
                                            // -1.
                                            val delta = when (key) {
                                                Key.DirectionUp -> -1
                                                Key.DirectionDown -> 1
                                                else -> 0
                                            }
                                            val toIndex = fromIndex + delta
                                            if (fromIndex >= 0 && toIndex >= 0 && toIndex < favoriteList.size &&
                                                fromIndex != toIndex
                                            ) {
                                                isReordering = true
                                                favoriteList.add(toIndex, favoriteList.removeAt(fromIndex))
                                            }
                                        }
                                    )
                                ) {
                                    Icon(imageVector = AppIcons.dragHandle, contentDescription = null)
                                }
                            }
                        } else {
                            null
                        }
                        val dragModifier = if (catalogFavoritesReorderMode) {
                            Modifier.pointerInput(country.id, reorderGestureKey) {
                                // Ends the drag the same way whether it ends or is cancelled.
                                fun finishDrag() {
                                    // The changed flag is read before the reset below, so the
                                    // order is written only when at least one swap happened during
                                    // this drag.
                                    val orderChanged = dragOrderChanged
                                    draggedCountryId = null
                                    dragOffsetY = 0f
                                    dragScrollOffsetY = 0f
                                    dragOrderChanged = false
                                    reorderController.stop()
                                    if (orderChanged) {
                                        val snapshot = favoriteList.toList()
                                        pendingOrder = snapshot.map { it.id }
                                        scope.launch {
                                            snapshot.forEachIndexed { position, item ->
                                                favoriteCountryDao.upsert(FavoriteCountryDto(item.id, item.name, position.toLong()))
                                            }
                                            isReordering = false
                                        }
                                    }
                                    reorderGestureKey++
                                }
                                detectDragGesturesAfterLongPress(
                                    onDragStart = {
                                        dragStartCountryId = country.id
                                        draggedCountryId = country.id
                                        dragOffsetY = 0f
                                        dragScrollOffsetY = 0f
                                        dragOrderChanged = false
                                    },
                                    onDrag = { change, dragAmount ->
                                        change.consume()
                                        dragOffsetY += dragAmount.y
                                        dragScrollOffsetY += dragAmount.y
                                        val fromIndex = favoriteList.indexOfFirst { it.id == country.id }
                                        val itemHeight = itemHeights[country.id] ?: 0
                                        if (fromIndex >= 0 && itemHeight > 0) {
                                            // A row swaps with its neighbour after moving more
                                            // than half its height. With a 200 px row and an
                                            // offset of 130, the shift is 1 and the offset becomes
                                            // 130 - 200 = -70, so the row keeps following the
                                            // finger from its new slot.
                                            val shift = when {
                                                dragOffsetY > itemHeight / 2f -> 1
                                                dragOffsetY < -itemHeight / 2f -> -1
                                                else -> 0
                                            }
                                            val toIndex = fromIndex + shift
                                            if (shift != 0 && toIndex in favoriteList.indices) {
                                                isReordering = true
                                                dragOrderChanged = true
                                                favoriteList.add(toIndex, favoriteList.removeAt(fromIndex))
                                                dragOffsetY -= shift * itemHeight
                                            }
                                        }
                                    },
                                    onDragEnd = { finishDrag() },
                                    onDragCancel = { finishDrag() }
                                )
                            }
                        } else {
                            Modifier
                        }
                        // Only the row being dragged gets the primary-colour outline, and only in
                        // reorder mode.
                        val borderModifier = if (catalogFavoritesReorderMode && isDragged) {
                            Modifier.border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))
                        } else {
                            Modifier
                        }
                        CountryListItem(
                            country.name,
                            country.stations_count,
                            country.flag_url,
                            { onCountryClick(country) },
                            Modifier.fillMaxWidth()
                                .then(cardAnchorModifier)
                                .then(dragModifier)
                                .onGloballyPositioned { coords ->
                                    val height = coords.size.height
                                    // The height is stored only when it is positive and different,
                                    // which avoids a state write and recomposition on every layout
                                    // pass.
                                    if (height > 0 && itemHeights[country.id] != height) {
                                        itemHeights[country.id] = height
                                    }
                                }
                                .then(borderModifier),
                            showDivider,
                            deferUncachedListImages,
                            false,
                            reorderActions
                        )
                    } else {
                        val cardAnchorModifier = if (noPinnedCountry && index == 0) {
                            Modifier.onOnboardingAnchor(OnboardingAnchorKey.RADIO_COUNTRY_CARD)
                        } else {
                            Modifier
                        }
                        // The pin-star onboarding anchor always goes on the first catalog row,
                        // whether or not the user-country card is present.
                        val pinStarAnchorModifier = if (index == 0) {
                            Modifier.onOnboardingAnchor(OnboardingAnchorKey.RADIO_COUNTRY_PIN_STAR)
                        } else {
                            Modifier
                        }
                        val isPinned = country.id in pinnedCountryCardIdSet
                        CountryListItem(
                            country.name,
                            country.stations_count,
                            country.flag_url,
                            { onCountryClick(country) },
                            Modifier.fillMaxWidth().then(cardAnchorModifier),
                            showDivider,
                            deferUncachedListImages,
                            false
                        ) {
                            FavoriteIcon(
                                isPinned,
                                if (isPinned) stringResource(R.string.remove_from_favorites_cd)
                                else stringResource(R.string.add_to_favorites_cd),
                                {
                                    // Toggles the pin on the IO dispatcher. Pinning stores the
                                    // snapshot before the upsert, so it already exists when the
                                    // pinned id list updates; unpinning deletes first and then
                                    // drops the snapshot.
                                    scope.launch(Dispatchers.IO) {
                                        if (isPinned) {
                                            pinnedFilterCardDao.delete("country", country.id)
                                            pinnedCountryCardSnapshots.remove(country.id)
                                        } else {
                                            pinnedCountryCardSnapshots[country.id] = country
                                            pinnedFilterCardDao.upsert(PinnedFilterCardDto("country", country.id))
                                        }
                                    }
                                },
                                Modifier.then(pinStarAnchorModifier),
                                false
                            )
                        }
                    }
                }
                // Each branch adds its own scroll-to-top button bound to the same list state,
                // aligned to the bottom-right corner.
                ScrollToTopFab(listState, Modifier.align(Alignment.BottomEnd), 16.dp)
            }
        }
    }
}
