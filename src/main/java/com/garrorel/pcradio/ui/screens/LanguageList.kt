/*
 * Renders the language catalogue screen, which switches between two modes. One is a paged,
 * searchable, sortable catalogue where languages can be pinned to the top. The other is a
 * favourites mode that takes over whenever the favourite-language table has rows. View-model flows
 * supply the catalogue, loading and error state, and DAO flows from the application database
 * supply favourites and pins. Effects tie these together: a debounced search effect, a paging
 * collector on the list state, a pin-snapshot effect, and a favourites sync effect that resolves
 * each favourite's details and pauses while the user reorders.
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
import com.garrorel.pcradio.data.cache.DetailCache
import com.garrorel.pcradio.data.dto.FavoriteLanguageDto
import com.garrorel.pcradio.data.dto.LanguageDto
import com.garrorel.pcradio.data.language.LocaleUtils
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
import com.garrorel.pcradio.ui.components.FavoriteIcon
import com.garrorel.pcradio.ui.components.LanguageListItem
import com.garrorel.pcradio.ui.components.NetworkErrorBanner
import com.garrorel.pcradio.ui.components.NetworkErrorScreen
import com.garrorel.pcradio.ui.components.ScrollToTopFab
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.ShimmerBox
import com.garrorel.pcradio.ui.components.UniversalLoader
import com.garrorel.pcradio.ui.components.appTvDirectionalEditor
import com.garrorel.pcradio.ui.components.rememberNetworkStatus
import com.garrorel.pcradio.ui.components.rememberOpenNetworkSettingsAction
import com.garrorel.pcradio.ui.components.rememberVisibleListShimmerCount
import com.garrorel.pcradio.ui.components.resolveNetworkErrorUiModel
import com.garrorel.pcradio.ui.components.resolveVisiblePlaceholderCount
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.viewmodel.LanguageListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Takes a click callback that receives a language's id, name and station count, and an optional
 * back action that the favourites menu's configure item invokes; when it is null, that item only
 * closes the menu.
 */
@Composable
fun LanguageList(
    viewModel: LanguageListViewModel,
    onLanguageClick: (Int, String, Int) -> Unit,
    onBack: (() -> Unit)? = null
) {
    // Catalogue state is read from the view model flows. Search, sort and menu state below survive
    // configuration changes through rememberSaveable, while drag and reorder state uses plain
    // remember and is lost on recreation.
    val languages by viewModel.languages.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val paginationError by viewModel.paginationError.collectAsState()
    var searchQuery by rememberSaveable { mutableStateOf("") }
    var isSearchActive by rememberSaveable { mutableStateOf(false) }
    var isSortMenuExpanded by rememberSaveable { mutableStateOf(false) }
    // Holds the last search sent, as "ordering|query". The debounced search effect, the immediate
    // search and the sort picker check it so the same request is not sent twice in a row. It is
    // cleared whenever the query is cleared.
    var lastExecutedSearchKey by remember { mutableStateOf<String?>(null) }
    val sortByAzLabel = stringResource(R.string.sort_alpha_az)
    val sortByZaLabel = stringResource(R.string.sort_alpha_za)
    val sortPopularityLabel = stringResource(R.string.sort_popularity)
    // The picker lists labels in the order popularity, A–Z, Z–A. The selected label itself is
    // stored and later mapped back to an API ordering by resolveOrdering.
    val sortOptions = listOf(sortPopularityLabel, sortByAzLabel, sortByZaLabel)
    @Suppress("LocalContextGetResourceValueCall")
    val context = LocalContext.current
    val dictPrefs = remember(context) { CatalogDictionarySortPreferences(context) }
    // Read once per preferences object. Later sort choices write through setOrdering but don't
    // change this value, so it only seeds the initial selection.
    val languagesOrdering = remember(dictPrefs) { dictPrefs.getOrdering(CatalogDictionaryKind.Languages) }
    // Maps the stored ordering to a label: "name" gives A–Z, "-name" gives Z–A, and any other
    // value, including none, gives popularity.
    var selectedSortOption by rememberSaveable {
        mutableStateOf(
            when (languagesOrdering) {
                "name" -> sortByAzLabel
                "-name" -> sortByZaLabel
                else -> sortPopularityLabel
            }
        )
    }
    // True while the view model holds search results instead of the full catalogue. The back
    // handler, the toolbar close action and the blank-query branch of the search effect reload the
    // full list only when it is set.
    var wasSearched by rememberSaveable { mutableStateOf(false) }
    val uiLang = LocaleUtils.preferredLang(context)
    val appContext = context.applicationContext
    // Both DAOs are null when the application object isn't PCRadioApp. Every use is null-safe, and
    // the flows below then fall back to empty lists, so the screen stays in catalogue mode with no
    // pins.
    val favoritesDao = remember(appContext) {
        (appContext as? PCRadioApp)?.database?.favoriteLanguageDao()
    }
    val pinnedDao = remember(appContext) {
        (appContext as? PCRadioApp)?.database?.pinnedFilterCardDao()
    }
    val favoriteLanguages by remember(favoritesDao) {
        favoritesDao?.observeAll() ?: flowOf(emptyList<FavoriteLanguageDto>())
    }.collectAsState(initial = emptyList())
    val pinnedFilters by remember(pinnedDao) {
        pinnedDao?.observeItemIdsByType("language") ?: flowOf(emptyList<Int>())
    }.collectAsState(initial = emptyList())
    // Set form of the pinned ids for per-row membership checks; it is rebuilt only when the pinned
    // list changes.
    val pinnedIds = remember(pinnedFilters) { pinnedFilters.toSet() }
    // Id-to-language cache for pinned cards. It is filled from the loaded catalogue and by the pin
    // button, and trimmed to the current pins by the effect below.
    val pinnedLanguageCardSnapshots = remember { mutableStateMapOf<Int, LanguageDto>() }
    // Becomes true as soon as the favourites flow is non-empty, and false when it empties or the
    // user clears favourites. It hides the toolbar, disables paging and changes which list is
    // shown.
    var favoritesMode by remember { mutableStateOf(false) }
    // Ordered favourites that are shown and reordered in favourites mode. Drags and remote keys
    // move entries here first, and this order is what gets written back as each favourite's
    // position.
    val favoriteList = remember { mutableStateListOf<LanguageDto>() }
    val favoriteDisplayItems = resolveFavoriteLanguageDisplayItems(favoriteLanguages, favoriteList, languages)
    val listState = rememberLazyListState()
    val autoScrollController = rememberReorderAutoScrollController(listState)
    val scope = rememberCoroutineScope()
    // Id of the row being dragged, used for the highlight border; it is null outside a drag.
    var draggingLanguageId by remember { mutableStateOf<Int?>(null) }
    var dragTargetId by remember { mutableStateOf<Int?>(null) }
    // Vertical drag distance in pixels since the last swap. Each swap subtracts or adds the
    // neighbour's height, so the value measures the offset from the row's new slot.
    var dragOffsetY by remember { mutableStateOf(0f) }
    var dragTotalY by remember { mutableStateOf(0f) }
    // Set once a drag swaps at least one pair; it decides whether finishing the gesture saves the
    // order.
    var dragMoved by remember { mutableStateOf(false) }
    // True from drag start or a remote-key move until the new order has been saved. While it is
    // set, the favourites sync effect does nothing, so database emissions can't overwrite the
    // local order.
    var isReordering by remember { mutableStateOf(false) }
    var catalogFavoritesReorderMode by remember { mutableStateOf(false) }
    // Id order just handed to the database. The sync effect ignores favourites emissions until one
    // arrives with exactly this order, then clears it.
    var pendingOrder by remember { mutableStateOf<List<Int>?>(null) }
    // Last measured pixel height of each favourite row, by id. A neighbour without an entry can't
    // be swapped into.
    val itemHeights = remember { mutableStateMapOf<Int, Int>() }
    // Incremented after a drag that changed the order, which restarts every row's pointerInput
    // block with fresh gesture state.
    var reorderGestureKey by remember { mutableStateOf(0) }

    // Сохраняем карточки закреплённых языков, чтобы они не пропадали при смене страницы
    LaunchedEffect(pinnedFilters, languages) {
        // Refreshes the snapshot of each pinned id found on the loaded page and keeps older
        // snapshots for pinned ids not on it. It then drops snapshots whose id is no longer
        // pinned.
        val dtoById = languages.associateBy { it.id }
        pinnedFilters.forEach { id ->
            dtoById[id]?.let { pinnedLanguageCardSnapshots[id] = it }
        }
        pinnedLanguageCardSnapshots.keys.toList().filterNot { pinnedIds.contains(it) }.forEach { pinnedLanguageCardSnapshots.remove(it) }
    }

    // Outside favourites mode, pinned languages come first in pin order, each taken from the
    // loaded page or else from its snapshot, and the rest follow without duplicates. Example: page
    // [1, 2, 3] and pins [3, 9] with a snapshot for 9 give [3, 9, 1, 2]. Without that snapshot, 9
    // is dropped and the result is [3, 1, 2].
    val prioritizedLanguages = if (!favoritesMode && pinnedFilters.isNotEmpty()) {
        val languagesById = languages.associateBy { it.id }
        val pinnedLanguages = pinnedFilters.mapNotNull { id -> languagesById[id] ?: pinnedLanguageCardSnapshots[id] }
        val pinnedLanguageIds = pinnedLanguages.map { it.id }.toSet()
        pinnedLanguages + languages.filterNot { pinnedLanguageIds.contains(it.id) }
    } else {
        languages
    }
    // Restarts whenever mode, list size, loading or error changes. Inside, the snapshot flow
    // follows scrolling, and distinctUntilChanged means loadNextPage is called once per
    // false-to-true change of the paging decision, plus once after a restart if the decision is
    // already true, rather than on every scroll frame.
    LaunchedEffect(listState, favoritesMode, prioritizedLanguages.size, isLoading, error) {
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            // Paging is allowed only outside favourites mode and with neither a full-list nor a
            // pagination error. A prefetch distance of 3 is passed to the shared helper together
            // with the current layout counts.
            shouldLoadNextPageForLazyLayout(
                lastVisibleItemIndex = lastVisibleItem?.index,
                totalItemsCount = layoutInfo.totalItemsCount,
                prefetchDistance = 3,
                hasMorePages = prioritizedLanguages.isNotEmpty(),
                isLoadingNextPage = isLoading,
                canLoadNextPage = !favoritesMode && error == null && paginationError == null
            )
        }
            .distinctUntilChanged()
            .collect { shouldLoadNext ->
                if (shouldLoadNext) {
                    viewModel.loadNextPage()
                }
            }
    }
    val networkStatus = rememberNetworkStatus()
    val openNetworkSettings = rememberOpenNetworkSettingsAction()
    // The error model depends only on connectivity: when the network is unavailable, both errors
    // render as no-connection, and otherwise as a server error. The view model's error values only
    // decide whether a model exists.
    val languageListErrorType = resolveLanguageListErrorType(networkStatus)
    val safeListErrorUiModel = error?.let {
        resolveNetworkErrorUiModel(languageListErrorType)
    }
    val paginationErrorUiModel = paginationError?.let {
        resolveNetworkErrorUiModel(languageListErrorType)
    }
    // Automatic retry on reconnect is armed only while the full-screen error would show: an error,
    // no languages and no load in progress.
    AutoRetryOnNetworkReconnectEffect(
        enabled = safeListErrorUiModel != null && languages.isEmpty() && !isLoading
    ) {
        viewModel.reloadAllLanguages()
    }

    // Converts a picker label to the ordering string sent to the view model; a label that matches
    // none of the three falls back to popularity.
    fun resolveOrdering(option: String): String = when (option) {
        sortByAzLabel -> "name"
        sortByZaLabel -> "-name"
        sortPopularityLabel -> "-stations_count"
        else -> "-stations_count"  // По умолчанию - по популярности
    }

    // Runs the search at once instead of waiting for the 300 ms debounce. Blank queries are
    // ignored, and recording the key makes the debounced effect skip the same search when its
    // delay ends.
    fun executeLanguageSearchImmediately() {
        val query = searchQuery.trim()
        if (query.isBlank()) return
        val ordering = resolveOrdering(selectedSortOption)
        lastExecutedSearchKey = "$ordering|$query"
        viewModel.searchLanguages(query, ordering)
        wasSearched = true
    }

    // Back is intercepted only while search is open. It closes search, clears the query both here
    // and in the view model, and restores the full catalogue only if a search had replaced it.
    BackHandler(isSearchActive) {
        isSearchActive = false
        isSortMenuExpanded = false
        searchQuery = ""
        viewModel.updateSearchQuery("")
        lastExecutedSearchKey = null
        if (wasSearched) {
            wasSearched = false
            viewModel.reloadAllLanguages()
        }
    }

    // Debounced search: each change of query, sort, mode or search state cancels the running
    // effect, including its delay, so only a value left untouched for 300 ms is searched. Example:
    // typing "f", "fr", "fre" within 300 ms sends one search for "fre". Nothing runs in favourites
    // mode or with search closed.
    LaunchedEffect(isSearchActive, searchQuery, selectedSortOption, favoritesMode) {
        if (!isSearchActive || favoritesMode) {
            return@LaunchedEffect
        }
        val query = searchQuery.trim()
        // Clearing the text while search is open forgets the last key and brings back the full
        // catalogue if a search had been run.
        if (query.isBlank()) {
            lastExecutedSearchKey = null
            if (wasSearched) {
                wasSearched = false
                viewModel.reloadAllLanguages()
            }
            return@LaunchedEffect
        }
        kotlinx.coroutines.delay(300)
        val ordering = resolveOrdering(selectedSortOption)
        // Example key: popularity with query "en" gives "-stations_count|en", so changing either
        // the sort or the trimmed text produces a new search.
        val searchKey = "$ordering|$query"
        // Не повторяем уже выполненный поиск
        if (searchKey == lastExecutedSearchKey) {
            return@LaunchedEffect
        }
        lastExecutedSearchKey = searchKey
        viewModel.searchLanguages(query, ordering)
        wasSearched = true
    }

    // Keeps favourites mode and favoriteList in step with the favourites table. It restarts on
    // every emission and when reordering ends, and returns early during a reorder so the database
    // never resets a drag.
    LaunchedEffect(favoriteLanguages, isReordering) {
        if (isReordering) {
            return@LaunchedEffect
        }
        // An empty table leaves favourites mode and drops reorder mode and the local list.
        if (favoriteLanguages.isEmpty()) {
            if (favoritesMode) {
                favoritesMode = false
                catalogFavoritesReorderMode = false
                favoriteList.clear()
            }
            return@LaunchedEffect
        }
        favoritesMode = true
        val favoriteIds = favoriteLanguages.map { it.id }
        // While a saved order is pending, emissions with any other order are skipped. With
        // per-item upserts the database may report partial updates first, and only the exact saved
        // order releases the wait.
        val pending = pendingOrder
        if (pending != null) {
            // Ждём, пока база вернёт сохранённый порядок
            if (favoriteIds != pending) {
                return@LaunchedEffect
            }
            pendingOrder = null
        }
        // Placeholders carry only the stored id and name, with no code and zero stations. They
        // replace the list only when the id order has changed, so rows appear before their details
        // are resolved.
        val placeholders = favoriteLanguages.distinctBy { it.id }.map { LanguageDto(it.id, it.name, null, 0) }
        val currentIds = favoriteList.map { it.id }
        if (favoriteIds != currentIds) {
            favoriteList.clear()
            favoriteList.addAll(placeholders)
        }
        val languagesById = languages.associateBy { it.id }
        val resolved = ArrayList<LanguageDto>()
        // Each favourite is resolved in order from the detail cache, then the loaded catalogue
        // (which also fills the cache), then a view-model lookup by id or name. If that lookup
        // returns null, the placeholder values are used.
        for (favorite in favoriteLanguages) {
            val cached = DetailCache.getLanguage(favorite.id)
            if (cached != null) {
                resolved.add(cached)
                continue
            }
            val fromList = languagesById[favorite.id]
            if (fromList != null) {
                resolved.add(fromList)
                DetailCache.putLanguages(listOf(fromList))
                continue
            }
            resolved.add(
                viewModel.fetchLanguageByIdOrName(favorite.id, favorite.name)
                    ?: LanguageDto(favorite.id, favorite.name, null, 0)
            )
        }
        favoriteList.clear()
        // The resolved list replaces the placeholders in one step; distinctBy keeps the first
        // entry for any repeated id.
        favoriteList.addAll(resolved.distinctBy { it.id })
    }

    // Runs on first composition and whenever the preferred UI language changes. The view model
    // gets the new language, and the current search or sort is requested again with the selected
    // ordering.
    LaunchedEffect(uiLang) {
        viewModel.setLang(uiLang)
        val ordering = resolveOrdering(selectedSortOption)
        if (searchQuery.isNotBlank()) {
            viewModel.searchLanguages(searchQuery.trim(), ordering)
        } else {
            viewModel.sortLanguages(ordering)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start  // Оставляем выравнивание по левому краю
    ) {

        // The search and sort toolbar exists only in catalogue mode.
        if (!favoritesMode) {
        CatalogDictionaryToolbar(
            isSearchActive,
            searchQuery,
            selectedSortOption,
            sortOptions,
            selectedSortOption,
            isSortMenuExpanded,
            stringResource(R.string.search_language_placeholder),
            wasSearched,
            { isSearchActive = true },
            {
                // Closing search resets the query, menu and key, and reloads the full list only if
                // a search had been run, the same steps as the back handler.
                isSearchActive = false
                isSortMenuExpanded = false
                searchQuery = ""
                viewModel.updateSearchQuery("")
                lastExecutedSearchKey = null
                if (wasSearched) {
                    wasSearched = false
                    viewModel.reloadAllLanguages()
                }
            },
            { query ->
                searchQuery = query
                // Only the text is updated here; the debounced search effect picks up the change.
                viewModel.updateSearchQuery(query)
            },
            ::executeLanguageSearchImmediately,
            {
                // Clearing the query always reloads the full catalogue, even when no search had
                // been run, unlike closing search.
                searchQuery = ""
                viewModel.updateSearchQuery("")
                lastExecutedSearchKey = null
                wasSearched = false
                viewModel.reloadAllLanguages()
            },
            { isSortMenuExpanded = true },
            { isSortMenuExpanded = false },
            { option ->
                selectedSortOption = option
                // Choosing a sort stores the ordering for the next visit. It then re-runs the
                // current search with that ordering or, with no query, re-sorts the catalogue, and
                // scrolls to the first item.
                isSortMenuExpanded = false
                val ordering = resolveOrdering(option)
                dictPrefs.setOrdering(CatalogDictionaryKind.Languages, ordering)
                if (searchQuery.isNotBlank()) {
                    // Recording the key here means the debounced effect, which restarts because
                    // the sort changed, finds the same key and skips a second request.
                    lastExecutedSearchKey = "$ordering|${searchQuery.trim()}"
                    viewModel.searchLanguages(searchQuery.trim(), ordering)
                    wasSearched = true
                } else {
                    viewModel.sortLanguages(ordering)
                }
                scope.launch { listState.scrollToItem(0) }
            }
        )
        }

        // The searching indicator shows above the list while loading after a search or while a
        // query is typed.
        if (isLoading && (wasSearched || searchQuery.isNotBlank())) {
            UniversalLoader(text = stringResource(R.string.loader_searching))
        }
        // Контент без лишней паддинг сверху
        Box(
            modifier = Modifier.weight(1f)
        ) {
            // Branches are tried in order: an empty search result, the full-screen network error,
            // the list content, and otherwise full-height shimmer rows. The empty-result case
            // needs catalogue mode, a completed search with a query, no languages, no load and no
            // error. Its single item has no content.
            if (!favoritesMode && wasSearched && languages.isEmpty() && searchQuery.isNotBlank() && !isLoading && safeListErrorUiModel == null) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(
                        start = SearchBarTokens.outerHorizontalPadding,
                        top = 0.dp,
                        end = SearchBarTokens.outerHorizontalPadding,
                        bottom = 4.dp
                    ).withRootContentBottomInset()
                ) {
                    item(key = "empty_search") {}
                }
            } else if (safeListErrorUiModel != null && (!favoritesMode || favoriteDisplayItems.isEmpty()) && languages.isEmpty() && !isLoading) {
                // The full-screen error appears only with nothing loaded and no load running. In
                // favourites mode it appears only if there are no favourites to display, so
                // existing favourites hide a catalogue error.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(
                        start = SearchBarTokens.outerHorizontalPadding,
                        top = 0.dp,
                        end = SearchBarTokens.outerHorizontalPadding,
                        bottom = 4.dp
                    ).withRootContentBottomInset()
                ) {
                    item(key = "network_error") {
                        NetworkErrorScreen(
                            uiModel = safeListErrorUiModel,
                            onRetryClick = { viewModel.reloadAllLanguages() },
                            onOpenSettingsClick = openNetworkSettings,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            } else if ((favoritesMode && favoriteDisplayItems.isNotEmpty()) || !isLoading || languages.isNotEmpty()) {
                // Shown for favourites mode with rows, for any state that isn't loading, or for a
                // loading catalogue that already has languages. Only an initial catalogue load
                // with nothing to show falls through to the shimmer branch.
                Column(modifier = Modifier.fillMaxSize()) {
                    if (favoritesMode) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = SearchBarTokens.outerHorizontalPadding, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text(
                                text = stringResource(R.string.favorites_languages_settings_subtitle),
                                modifier = Modifier.weight(1f),
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                                style = MaterialTheme.typography.bodyMedium
                            )
                            var menuOpen by remember { mutableStateOf(false) }
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Toggles reorder mode. Leaving it clears any drag state and stops
                                // auto-scroll without writing anything to the database.
                                AppRemoteIconButton(
                                    onClick = {
                                        catalogFavoritesReorderMode = !catalogFavoritesReorderMode
                                        if (!catalogFavoritesReorderMode) {
                                            draggingLanguageId = null
                                            dragTargetId = null
                                            dragOffsetY = 0f
                                            dragTotalY = 0f
                                            autoScrollController.stop()
                                        }
                                    }
                                ) {
                                    Icon(
                                        imageVector = if (catalogFavoritesReorderMode) AppIcons.check else AppIcons.dragHandle,
                                        contentDescription = stringResource(
                                            if (catalogFavoritesReorderMode) R.string.favorites_reorder_done else R.string.favorites_reorder_start
                                        )
                                    )
                                }
                                Box {
                                    AppRemoteIconButton(
                                        onClick = { menuOpen = true }
                                    ) {
                                        Icon(
                                            imageVector = AppIcons.moreVertical,
                                            contentDescription = null
                                        )
                                    }
                                    AppContextMenu(
                                        expanded = menuOpen,
                                        onDismissRequest = { menuOpen = false }
                                    ) {
                                        AppContextMenuItem(
                                            text = stringResource(R.string.favorites_languages_clear),
                                            onClick = {
                                                menuOpen = false
                                                scope.launch {
                                                    // Deletes, one by one, every favourite captured in
                                                    // this composition. favoritesMode is also set to
                                                    // false directly, so the catalogue returns without
                                                    // waiting for the empty emission.
                                                    favoritesDao?.let { dao ->
                                                        favoriteLanguages.forEach { dao.delete(it.id) }
                                                    }
                                                    favoritesMode = false
                                                }
                                            }
                                        )
                                        // The configure item only closes the menu and calls
                                        // onBack.
                                        AppContextMenuItem(
                                            text = stringResource(R.string.favorites_languages_configure),
                                            onClick = {
                                                menuOpen = false
                                                onBack?.invoke()
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                    val screenItems = resolveFavoriteCatalogScreenItems(
                        favoritesMode,
                        favoriteDisplayItems,
                        prioritizedLanguages,
                        favoriteList,
                        catalogFavoritesReorderMode
                    )
                    // Rows are keyed by language id. The footer adds a pagination error banner, a
                    // progress row while further catalogue pages load, and shimmer rows while the
                    // catalogue is still empty.
                    AdaptiveTwoColumnLazyList(
                        screenItems,
                        { language, _ -> language.id },
                        listState,
                        Modifier.weight(1f),
                        PaddingValues(
                            start = SearchBarTokens.outerHorizontalPadding,
                            top = if (favoritesMode) 8.dp else 0.dp,
                            end = SearchBarTokens.outerHorizontalPadding,
                            bottom = 4.dp
                        ).withRootContentBottomInset(),
                        !favoritesMode,
                        { _, _ -> "language_row" },
                        footerContent = {
                            if (paginationErrorUiModel != null) {
                                item(key = "pagination_error") {
                                    NetworkErrorBanner(
                                        uiModel = paginationErrorUiModel,
                                        onRetryClick = viewModel::loadNextPage,
                                        modifier = Modifier.padding(vertical = 8.dp)
                                    )
                                }
                            }
                            if (isLoading && languages.isNotEmpty()) {
                                // Progress shows only when a load runs with languages already
                                // present, that is, for a next page.
                                item {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = 16.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        CircularProgressIndicator()
                                    }
                                }
                            }
                            if (isLoading && languages.isEmpty()) {
                                // Reached only in favourites mode, because the content branch
                                // admits a loading, empty catalogue only when favourites are
                                // displayed, so these placeholders sit under the favourites list.
                                items(resolveVisiblePlaceholderCount(320, 68, minCount = 4)) {
                                    ShimmerBox(Modifier.fillMaxWidth().height(68.dp))
                                }
                            }
                        }
                    ) { language, _, isTwoColumn ->
                        if (favoritesMode) {
                            // In favourites mode each row can carry a remote-key reorder handle
                            // and a long-press drag; both act only while reorder mode is on.
                            val isDragged = draggingLanguageId == language.id
                            val actions: (@Composable () -> Unit)? = if (catalogFavoritesReorderMode) {
                                {
                                    // The first callback saves favoriteList as it stands; the
                                    // second moves this row one step on Up or Down. Example: Down
                                    // on B in [A, B, C] gives [A, C, B]. Up on the first row, Down
                                    // on the last row and any other key leave the list unchanged.
                                    ActionButtons(
                                        null,
                                        Modifier.appTvDirectionalEditor(
                                            {
                                                // The order is copied before launching, and
                                                // pendingOrder is set first, so the sync effect
                                                // waits for this exact order instead of rebuilding
                                                // from an older emission.
                                                val orderedLanguages = favoriteList.toList()
                                                pendingOrder = orderedLanguages.map { it.id }
                                                scope.launch {
                                                    // Each favourite is written with its id, its name
                                                    // and its zero-based index as the position.
                                                    // isReordering is released only after all upserts,
                                                    // so the sync effect resumes on the saved order.
                                                    orderedLanguages.forEachIndexed { position, item -> favoritesDao?.upsert(FavoriteLanguageDto(item.id, item.name, position.toLong())) }
                                                    isReordering = false
                                                }
                                            },
                                            { key ->
                                                val currentIndex = favoriteList.indexOfFirst { it.id == language.id }
                                                val delta = when (key) {
                                                    Key.DirectionUp -> -1
                                                    Key.DirectionDown -> 1
                                                    else -> 0
                                                }
                                                val targetIndex = currentIndex + delta
                                                if (currentIndex >= 0 && targetIndex >= 0 && targetIndex < favoriteList.size && currentIndex != targetIndex) {
                                                    // Marking a reorder stops the sync effect from
                                                    // overwriting the moved list before it is saved.
                                                    isReordering = true
                                                    favoriteList.add(targetIndex, favoriteList.removeAt(currentIndex))
                                                }
                                            }
                                        )
                                    ) {
                                        Icon(
                                            imageVector = AppIcons.dragHandle,
                                            contentDescription = null
                                        )
                                    }
                                }
                            } else {
                                null
                            }
                            val dragModifier = if (catalogFavoritesReorderMode) {
                                // The gesture block is keyed by the row id and reorderGestureKey,
                                // so it restarts when the row changes or after a drag that
                                // reordered the list.
                                Modifier.pointerInput(language.id, reorderGestureKey) {
                                    // Shared by drag end and cancel, it clears the drag state. If
                                    // the order changed, it saves it the same way as the
                                    // remote-key path and bumps the gesture key; otherwise it just
                                    // releases the sync effect.
                                    val finishDrag = {
                                        draggingLanguageId = null
                                        dragTargetId = null
                                        dragOffsetY = 0f
                                        dragTotalY = 0f
                                        autoScrollController.stop()
                                        if (dragMoved) {
                                            dragMoved = false
                                            val orderedLanguages = favoriteList.toList()
                                            pendingOrder = orderedLanguages.map { it.id }
                                            scope.launch {
                                                orderedLanguages.forEachIndexed { position, item -> favoritesDao?.upsert(FavoriteLanguageDto(item.id, item.name, position.toLong())) }
                                                isReordering = false
                                            }
                                            reorderGestureKey++
                                        } else {
                                            isReordering = false
                                        }
                                    }
                                    // A long press starts the drag and pauses the sync effect.
                                    // Each drag step looks at the neighbour below when the offset
                                    // is positive, or above otherwise, and swaps with it once the
                                    // offset passes half that neighbour's measured height. Rows
                                    // without a measured height, or past either end, are never
                                    // swapped.
                                    detectDragGesturesAfterLongPress(
                                        onDragStart = {
                                            draggingLanguageId = language.id
                                            dragTargetId = language.id
                                            dragOffsetY = 0f
                                            dragTotalY = 0f
                                            dragMoved = false
                                            isReordering = true
                                        },
                                        onDragEnd = { finishDrag() },
                                        onDragCancel = { finishDrag() },
                                        onDrag = { change, dragAmount ->
                                            change.consume()
                                            dragOffsetY += dragAmount.y
                                            dragTotalY += dragAmount.y
                                            val currentIndex = favoriteList.indexOfFirst { it.id == language.id }
                                            val targetIndex = if (dragOffsetY > 0f) currentIndex + 1 else currentIndex - 1
                                            val target = favoriteList.getOrNull(targetIndex)
                                            val targetHeight = target?.let { itemHeights[it.id] }
                                            // Меняем местами, когда элемент смещён больше чем на половину соседа
                                            if (currentIndex >= 0 && target != null && targetHeight != null && abs(dragOffsetY) > targetHeight / 2f) {
                                                favoriteList.add(targetIndex, favoriteList.removeAt(currentIndex))
                                                dragTargetId = target.id
                                                dragMoved = true
                                                // After a swap the offset is re-based on the new
                                                // slot. Example: with a 200 px neighbour, an offset
                                                // reaching 101 px swaps the rows and leaves -99 px,
                                                // so reaching past the next 200 px row below takes
                                                // about 200 px more.
                                                dragOffsetY += if (dragOffsetY > 0f) -targetHeight.toFloat() else targetHeight.toFloat()
                                            }
                                        }
                                    )
                                }
                            } else {
                                Modifier
                            }
                            val highlightModifier = if (catalogFavoritesReorderMode && isDragged) {
                                Modifier.border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))
                            } else {
                                Modifier
                            }
                            LanguageListItem(
                                language.id,
                                language.code,
                                language.name,
                                language.stations_count,
                                { onLanguageClick(language.id, language.name, language.stations_count) },
                                Modifier
                                    .fillMaxWidth()
                                    .then(dragModifier)
                                    .onGloballyPositioned { coords ->
                                        val height = coords.size.height
                                        // Heights are stored only when positive and different, so
                                        // repeated layout passes don't keep writing state.
                                        if (height > 0 && itemHeights[language.id] != height) {
                                            itemHeights[language.id] = height
                                        }
                                    }
                                    .then(highlightModifier),
                                isTwoColumn,
                                actions
                            )
                        } else {
                            // Catalogue rows get a pin toggle instead of reorder controls.
                            // isPinned is read at composition, so the toggle acts on the state
                            // shown.
                            val isPinned = pinnedIds.contains(language.id)
                            LanguageListItem(
                                language.id,
                                language.code,
                                language.name,
                                language.stations_count,
                                { onLanguageClick(language.id, language.name, language.stations_count) },
                                Modifier.fillMaxWidth(),
                                isTwoColumn,
                                null
                            ) {
                                val description = if (isPinned) {
                                    stringResource(R.string.remove_from_favorites_cd)
                                } else {
                                    stringResource(R.string.add_to_favorites_cd)
                                }
                                FavoriteIcon(isPinned, description, {
                                    // Runs on the IO dispatcher. Unpinning deletes the pin and its
                                    // snapshot. Pinning stores the snapshot before the upsert, so
                                    // the card can be placed at the top as soon as the pin list
                                    // emits, even if the language leaves the loaded page.
                                    scope.launch(Dispatchers.IO) {
                                        if (isPinned) {
                                            pinnedDao?.delete("language", language.id)
                                            pinnedLanguageCardSnapshots.remove(language.id)
                                        } else {
                                            pinnedLanguageCardSnapshots[language.id] = language
                                            pinnedDao?.upsert(PinnedFilterCardDto("language", language.id))
                                        }
                                    }
                                })
                            }
                        }
                    }
                }
                // The scroll-to-top button is laid over the content branch only.
                ScrollToTopFab(listState, Modifier.align(Alignment.BottomEnd), 16.dp)
            } else {
                // Initial catalogue load with nothing to show: 148 dp placeholder rows, up to
                // maxCount 8.
                val visibleCount = rememberVisibleListShimmerCount(148.dp, maxCount = 8)
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(
                        start = SearchBarTokens.outerHorizontalPadding,
                        top = if (favoritesMode) 8.dp else 0.dp,
                        end = SearchBarTokens.outerHorizontalPadding,
                        bottom = 4.dp
                    ).withRootContentBottomInset()
                ) {
                    items(visibleCount) {
                        ShimmerBox(Modifier.fillMaxWidth().height(148.dp))
                    }
                }
            }
        }
    }
}

/**
 * Chooses the error kind from connectivity alone: Unavailable maps to NoConnection, and every
 * other status maps to ServerError(0).
 */
fun resolveLanguageListErrorType(networkStatus: NetworkStatus): NetworkRequestError {
    return when (networkStatus) {
        is NetworkStatus.Unavailable -> NetworkRequestError.NoConnection
        else -> NetworkRequestError.ServerError(0)
    }
}
