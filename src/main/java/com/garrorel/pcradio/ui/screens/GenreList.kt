/*
 * Renders the genre screen in one of two modes, switched by the view model's favoritesMode flag.
 * The first is a paged, searchable and sortable catalog where genres can be pinned. The second is
 * a favorites list that can be reordered by long-press drag or by TV directional keys. Data comes
 * in from view model StateFlows and Room DAO flows and is merged in memory: pinned genres go
 * first, and favorites are resolved against the catalog. LaunchedEffect blocks keyed on that state
 * then start searches, page loads and database writes. The drag handlers and the effects share
 * reorder state, so the effects do not refresh the local list while a reorder runs or until the
 * database returns the saved order.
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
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
import com.garrorel.pcradio.ui.components.GenreListItem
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
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.viewmodel.Genre
import com.garrorel.pcradio.viewmodel.GenreListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The whole screen is hosted here. onGenreClick receives the tapped genre in both modes.
 * onConfigureFavorites is only invoked from the favorites overflow menu, and nothing happens there
 * when it is null. A non-null uiLangOverride replaces the LocaleUtils language for every load and
 * search.
 */
@Composable
fun GenreList(
    viewModel: GenreListViewModel,
    onGenreClick: (Genre) -> Unit,
    onConfigureFavorites: (() -> Unit)? = null,
    uiLangOverride: String? = null,
) {
    // The search text, the open search bar and the open sort menu are kept with rememberSaveable,
    // so they survive recreation. lastExecutedSearchKey uses plain remember, so after recreation
    // the debounced effect runs the restored query once more.
    val searchQuery = rememberSaveable { mutableStateOf("") }
    val searchActive = rememberSaveable { mutableStateOf(false) }
    val sortMenuExpanded = rememberSaveable { mutableStateOf(false) }
    // Holds the last "lang|ordering|query" string sent to searchGenres. The debounced search, the
    // immediate search and a sort change write it. Closing or clearing the search resets it to
    // null, so the same query can run again later.
    val lastExecutedSearchKey = remember { mutableStateOf<String?>(null) }
    val sortAlphaAz = stringResource(R.string.sort_alpha_az)
    val sortAlphaZa = stringResource(R.string.sort_alpha_za)
    val sortPopularity = stringResource(R.string.sort_popularity)
    // This list sets the order of the sort menu entries. orderingForLabel maps a chosen entry back
    // to an ordering string by comparing it with these same three strings.
    val sortLabels = listOf(sortPopularity, sortAlphaAz, sortAlphaZa)

    val genres by viewModel.genres.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val paginationError by viewModel.paginationError.collectAsState()
    val context = LocalContext.current
    // The preference store is recreated only when the context changes. The stored genre ordering
    // is read once per store; later changes are written through setOrdering in the sort-select
    // callback.
    val sortPrefs = remember(context) { CatalogDictionarySortPreferences(context) }
    val sortOrderingFromPrefs = remember(sortPrefs) { sortPrefs.getOrdering(CatalogDictionaryKind.Genres) }
    // The language is resolved on every recomposition, and it feeds the search key, page loads and
    // setLang.
    val lang = uiLangOverride ?: LocaleUtils.preferredLang(context)
    // Both DAOs come from the application database and are created once for this composition.
    val dao = remember {
        (context.applicationContext as PCRadioApp).database.favoriteGenreDao()
    }
    val pinnedDao = remember {
        (context.applicationContext as PCRadioApp).database.pinnedFilterCardDao()
    }
    // Both flows start from an empty initial list until the database emits. favoriteIds drives the
    // main loading effect, while favoriteGenres holds the stored rows used for display and name
    // syncing.
    val favoriteIds = dao.observeIds().collectAsState(initial = emptyList()).value
    // Only pinned cards of type "genre" are read here. The set copy is rebuilt only when the id
    // list changes, and it is used for the per-row pin check.
    val pinnedIds = pinnedDao.observeItemIdsByType("genre").collectAsState(initial = emptyList()).value
    val pinnedIdSet = remember(pinnedIds) { pinnedIds.toSet() }
    // Keeps Genre objects for pinned ids, so a pinned genre that is absent from the current page
    // or search result can still be shown at the top. It lives only as long as this composition.
    val pinnedSnapshots = remember { mutableStateMapOf<Int, Genre>() }
    val favoriteGenres = dao.observeAll().collectAsState(initial = emptyList()).value
    val favoritesMode by viewModel.favoritesMode.collectAsState()
    val displayGenres = genres
    // Favorite display items are derived only in favorites mode. In any other mode the list is
    // empty, so every favorites branch further down sees nothing.
    val favoriteGenreDisplayItems = remember(favoritesMode, favoriteGenres, displayGenres) {
        if (favoritesMode) {
            resolveFavoriteGenreDisplayItems(favoriteGenres, displayGenres)
        } else {
            emptyList()
        }
    }

    val wasSearched by viewModel.wasSearched.collectAsState()
    val currentPage by viewModel.currentPage.collectAsState()
    val hasNextPage by viewModel.hasNextPage.collectAsState()
    val selectedOrderingState = viewModel.selectedOrdering.collectAsState()
    val selectedOrdering by selectedOrderingState
    // Maps the ordering string to the toolbar label. "-stations_count" shows popularity, "-name"
    // shows Z-A, and any other value, including "name", shows A-Z.
    val selectedSortLabel = when (selectedOrdering) {
        "-stations_count" -> sortPopularity
        "-name" -> sortAlphaZa
        else -> sortAlphaAz
    }

    // Pushes the ordering read from preferences into the view model each time that stored value
    // changes, which in practice means once per preference store.
    LaunchedEffect(sortOrderingFromPrefs) {
        viewModel.setSelectedOrdering(sortOrderingFromPrefs)
    }

    // Back closes an open search the same way the toolbar close action does. It hides the bar and
    // the sort menu and clears the query and the key. It reloads the full catalog only if search
    // results are being shown.
    BackHandler(enabled = searchActive.value) {
        searchActive.value = false
        sortMenuExpanded.value = false
        searchQuery.value = ""
        lastExecutedSearchKey.value = null
        if (wasSearched) {
            viewModel.reloadAllGenres()
        }
    }

    // This effect restarts whenever the bar state, query, ordering, language or mode changes. A
    // restart cancels the pending delay, so only text that stays unchanged for 300 ms is searched.
    // Nothing runs while the bar is closed or in favorites mode.
    LaunchedEffect(searchActive.value, searchQuery.value, selectedOrdering, lang, favoritesMode) {
        if (!searchActive.value || favoritesMode) return@LaunchedEffect
        val query = searchQuery.value.trim()
        // An emptied query drops the key, and it returns to the unfiltered catalog only if a
        // search had produced the current results.
        if (query.isBlank()) {
            lastExecutedSearchKey.value = null
            if (wasSearched) {
                viewModel.reloadAllGenres()
            }
            return@LaunchedEffect
        }
        // Debounce typing before running the search
        delay(300)
        // Skip the request if the same language, ordering and query were already searched
        val searchKey = "$lang|$selectedOrdering|$query"
        // Example: lang "en", ordering "name" and query " rock " trimmed to "rock" give
        // "en|name|rock". If a submit or a sort change already stored that key, no second request
        // is sent.
        if (searchKey == lastExecutedSearchKey.value) return@LaunchedEffect
        lastExecutedSearchKey.value = searchKey
        viewModel.searchGenres(query, selectedOrdering, lang)
        // A new search resets paging to 1 and sets wasSearched. This switches infinite scroll to
        // loadNextSearchPage and stops the currentPage effect from loading catalog pages.
        viewModel.setCurrentPage(1)
        viewModel.setWasSearched(true)
    }

    // Remember pinned genres so they stay visible when they are not on the loaded page
    LaunchedEffect(pinnedIds, displayGenres) {
        // Refreshes the snapshot of every pinned id found among the loaded genres, then drops
        // snapshots whose ids are no longer pinned. The cache therefore holds only currently
        // pinned ids.
        val genresById = displayGenres.associateBy { it.id }
        pinnedIds.forEach { id ->
            genresById[id]?.let { pinnedSnapshots[id] = it }
        }
        pinnedSnapshots.keys.toList()
            .filter { it !in pinnedIdSet }
            .forEach { pinnedSnapshots.remove(it) }
    }

    // Outside favorites mode, pinned genres move to the top in pinnedIds order. Each uses the
    // loaded object when present and the snapshot otherwise; ids with neither are dropped.
    // Example: loaded [A(1), B(2), C(3)] and pinned [3, 9], with a snapshot for 9, gives [C,
    // snapshot 9, A, B].
    val orderedGenres = if (!favoritesMode && pinnedIds.isNotEmpty()) {
        val genresById = displayGenres.associateBy { it.id }
        val pinnedGenres = pinnedIds.mapNotNull { id -> genresById[id] ?: pinnedSnapshots[id] }
        val pinnedGenreIds = pinnedGenres.map { it.id }.toSet()
        pinnedGenres + displayGenres.filter { it.id !in pinnedGenreIds }
    } else {
        displayGenres
    }

    val networkStatus = rememberNetworkStatus()
    val openNetworkSettings = rememberOpenNetworkSettingsAction()
    // Only whether an error is present matters, not its content. The model is chosen by
    // connectivity: an unavailable network gives the no-connection variant, and anything else
    // gives the server-error variant.
    val errorUiModel = if (error == null) {
        null
    } else {
        resolveNetworkErrorUiModel(
            if (networkStatus is NetworkStatus.Unavailable) NetworkRequestError.NoConnection else NetworkRequestError.ServerError(0)
        )
    }
    // Uses the same mapping for errors while loading further pages. These errors appear as a
    // footer banner in the list instead of replacing it.
    val paginationErrorUiModel = if (paginationError == null) {
        null
    } else {
        resolveNetworkErrorUiModel(
            if (networkStatus is NetworkStatus.Unavailable) NetworkRequestError.NoConnection else NetworkRequestError.ServerError(0)
        )
    }

    // The retry is enabled only while a full-screen error is shown, no genres are loaded and no
    // load is running. The effect is given reloadAllGenres as its retry action.
    AutoRetryOnNetworkReconnectEffect(errorUiModel != null && displayGenres.isEmpty() && !isLoading) {
        viewModel.reloadAllGenres()
    }

    val scope = rememberCoroutineScope()
    // This is the local mutable copy of the favorites that the drag and key handlers reorder in
    // place. It is passed with the reorder flags to resolveFavoriteGenreScreenItems and is written
    // back to the database only when a gesture or key edit saves.
    val favoritesReorderList = remember { mutableStateListOf<Genre>() }
    // draggingIndex is the dragged item's current position in favoritesReorderList. dragOffsetY is
    // the finger travel in pixels not yet used up by swaps. Both are reset when a drag ends or the
    // list is resynced.
    val draggingIndex = remember { mutableStateOf<Int?>(null) }
    val dragOffsetY = remember { mutableStateOf(0f) }
    // isDragGestureActive makes finishDrag save at most once per gesture. isReordering is true
    // from the first move until the save coroutine returns, and the effects check it before
    // touching the local order or ids.
    val isDragGestureActive = remember { mutableStateOf(false) }
    val isReordering = remember { mutableStateOf(false) }
    // catalogFavoritesReorderMode is the edit mode the user toggles for favorites. pendingOrder
    // holds the ids just saved, so the effects wait until the database reports exactly that order.
    val catalogFavoritesReorderMode = remember { mutableStateOf(false) }
    val pendingOrder = remember { mutableStateOf<List<Int>?>(null) }
    // dragGestureKey is one of the pointerInput keys, so a new value restarts the drag detectors.
    // itemHeights caches each row's measured height in pixels, keyed by genre id, for the
    // half-height swap threshold.
    val dragAutoScrollOffset = remember { mutableStateOf(0f) }
    val dragGestureKey = remember { mutableStateOf(0) }
    val itemHeights = remember { mutableStateMapOf<Int, Int>() }

    // Resyncs the local reorder list with the stored favorites whenever they change, except during
    // a reorder. Example: after saving [5, 2, 8], an emission still showing [2, 5, 8] is ignored.
    // Once [5, 2, 8] arrives, pendingOrder is cleared and the list is rebuilt from it.
    LaunchedEffect(favoritesMode, favoriteGenreDisplayItems) {
        if (favoritesMode) {
            if (isReordering.value) return@LaunchedEffect
            val pending = pendingOrder.value
            if (pending != null) {
                // Wait until the saved order comes back from the database
                if (favoriteGenreDisplayItems.map { it.id } != pending) return@LaunchedEffect
                pendingOrder.value = null
            }
            favoritesReorderList.clear()
            favoritesReorderList.addAll(favoriteGenreDisplayItems)
            draggingIndex.value = null
            dragOffsetY.value = 0f
        } else {
            // Leaving favorites mode turns edit mode off and clears the drag state, so a later
            // return starts fresh.
            catalogFavoritesReorderMode.value = false
            favoritesReorderList.clear()
            draggingIndex.value = null
            dragOffsetY.value = 0f
        }
    }

    val listState = rememberLazyListState()
    // The auto-scroll controller is tied to this list state. It is stopped whenever a drag
    // finishes or edit mode is switched off.
    val reorderAutoScrollController = rememberReorderAutoScrollController(listState)

    // Each change of currentPage above 1 loads that catalog page with the current ordering and
    // language. Page 1 is loaded by other paths, and search results use loadNextSearchPage
    // instead.
    LaunchedEffect(currentPage) {
        if (!favoritesMode && !wasSearched && currentPage > 1) {
            viewModel.loadGenres(ordering = selectedOrdering, lang = lang, page = currentPage)
        }
    }

    // snapshotFlow re-checks on each layout change whether the last visible item is within the
    // threshold of 3 of the end and whether loading is allowed. distinctUntilChanged lets only a
    // change to true trigger a load, so one scroll position does not fire again and again. A
    // restart of the effect on any key re-emits the current value.
    LaunchedEffect(listState, wasSearched, displayGenres.size, isLoading, favoritesMode, hasNextPage) {
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            shouldLoadNextPageForLazyLayout(
                layoutInfo.visibleItemsInfo.lastOrNull()?.index,
                layoutInfo.totalItemsCount,
                3,
                displayGenres.isNotEmpty(),
                isLoading,
                !favoritesMode && paginationError == null && (wasSearched || hasNextPage),
            )
        }
            .distinctUntilChanged()
            .collect { shouldLoad ->
                if (shouldLoad && (wasSearched || hasNextPage)) {
                    // Search pages are fetched inside the view model. Catalog pages go through
                    // currentPage, so the currentPage effect performs the load.
                    if (wasSearched) viewModel.loadNextSearchPage() else viewModel.incrementCurrentPage()
                }
            }
    }

    // Main loader, keyed on favorite ids and language. A non-empty favorites set loads those
    // genres by id. An empty set reruns an active search or falls back to the catalog. Like the
    // resync effect, it waits out a running reorder and an unconfirmed saved order.
    LaunchedEffect(favoriteIds, lang) {
        // setLang runs before the reorder and pending-order early returns, so the language is
        // updated even when loading is deferred.
        viewModel.setLang(lang)
        if (isReordering.value) return@LaunchedEffect
        val pending = pendingOrder.value
        if (pending != null) {
            if (favoriteIds != pending) return@LaunchedEffect
            pendingOrder.value = null
        }
        // Example: on first composition favoriteIds is the empty initial value, so the catalog
        // branch runs. When the database then emits [4, 7], the effect restarts and loads genres 4
        // and 7 by id.
        if (favoriteIds.isNotEmpty()) {
            viewModel.loadGenresByIds(favoriteIds, lang)
        } else {
            // With no favorites but search results on screen, the search is rerun, for example in
            // a new language, instead of resetting to the catalog. This path does not update
            // lastExecutedSearchKey.
            if (wasSearched && searchQuery.value.isNotBlank()) {
                viewModel.searchGenres(searchQuery.value.trim(), selectedOrdering, lang)
                return@LaunchedEffect
            }
            // Otherwise mode, paging and the search flag are all reset, and page 1 of the
            // unfiltered catalog is loaded.
            viewModel.setFavoritesMode(false)
            viewModel.setCurrentPage(1)
            viewModel.setWasSearched(false)
            viewModel.loadGenres(ordering = selectedOrdering, lang = lang, page = 1)
        }
    }

    LaunchedEffect(favoritesMode, favoriteGenres, genres, isLoading, isReordering.value) {
        // Runs only in favorites mode, with stored favorites, no load running and no reorder, so
        // it does not write while a reorder is being saved.
        if (!favoritesMode || favoriteGenres.isEmpty() || isLoading || isReordering.value) return@LaunchedEffect
        val genresById = genres.associateBy { it.id }
        // Keep stored favorite names in sync with the names from the catalog
        val updatedFavorites = favoriteGenres.map { favorite ->
            val name = genresById[favorite.id]?.name
            // A stored name is replaced only by a catalog name that is non-blank and different.
            // Genres missing from the loaded list keep their stored name. Example: stored "Jaz"
            // with catalog "Jazz" is updated, while a blank catalog name leaves "Jaz".
            if (name != null && name.isNotBlank() && name != favorite.name) {
                favorite.copy(name = name)
            } else {
                favorite
            }
        }
        // List equality skips the write when nothing changed. This also keeps the effect from
        // writing again when the database returns the updated rows, which restarts it with
        // matching names.
        if (updatedFavorites != favoriteGenres) {
            withContext(Dispatchers.IO) {
                dao.upsertAllOrdered(updatedFavorites)
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // Favorites mode replaces the search toolbar with a subtitle, an edit toggle and an
        // overflow menu.
        if (favoritesMode) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = SearchBarTokens.outerHorizontalPadding, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.favorites_genres_settings_subtitle),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.bodyMedium,
                )
                val menuExpanded = remember { mutableStateOf(false) }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AppRemoteIconButton({
                        // Turning edit mode off also clears any half-finished drag and stops
                        // auto-scroll. Turning it on changes only the icon and the row behavior
                        // below.
                        catalogFavoritesReorderMode.value = !catalogFavoritesReorderMode.value
                        if (!catalogFavoritesReorderMode.value) {
                            draggingIndex.value = null
                            dragOffsetY.value = 0f
                            dragAutoScrollOffset.value = 0f
                            reorderAutoScrollController.stop()
                        }
                    }) {
                        Icon(
                            if (catalogFavoritesReorderMode.value) AppIcons.check else AppIcons.dragHandle,
                            contentDescription = stringResource(
                                if (catalogFavoritesReorderMode.value) {
                                    R.string.favorites_reorder_done
                                } else {
                                    R.string.favorites_reorder_start
                                }
                            ),
                        )
                    }
                    Box {
                        AppRemoteIconButton({ menuExpanded.value = true }) {
                            Icon(AppIcons.moreVertical, contentDescription = null)
                        }
                        AppContextMenu(menuExpanded.value, { menuExpanded.value = false }) {
                            AppContextMenuItem(stringResource(R.string.favorites_genres_clear), {
                                menuExpanded.value = false
                                scope.launch {
                                    // Nothing happens when no favorites are stored. Otherwise the
                                    // table is emptied on the IO dispatcher, and then the screen
                                    // leaves favorites mode and reloads the catalog with the
                                    // current ordering and language.
                                    if (favoriteGenres.isEmpty()) return@launch
                                    withContext(Dispatchers.IO) {
                                        dao.clearAll()
                                    }
                                    viewModel.setFavoritesMode(false)
                                    viewModel.loadGenres(ordering = selectedOrdering, lang = lang)
                                }
                            })
                            AppContextMenuItem(stringResource(R.string.favorites_genres_configure), {
                                menuExpanded.value = false
                                onConfigureFavorites?.invoke()
                            })
                        }
                    }
                }
            }
        } else {
            // Arguments are positional, so the callbacks must stay in the toolbar's parameter
            // order. Swapping two lambdas would silently swap their behavior.
            CatalogDictionaryToolbar(
                searchActive.value,
                searchQuery.value,
                selectedSortLabel,
                sortLabels,
                selectedSortLabel,
                sortMenuExpanded.value,
                stringResource(R.string.settings_catalog_tabs_genre_search_label),
                wasSearched,
                { searchActive.value = true },
                {
                    // Closing the search mirrors the back handler.
                    searchActive.value = false
                    sortMenuExpanded.value = false
                    searchQuery.value = ""
                    lastExecutedSearchKey.value = null
                    if (wasSearched) {
                        viewModel.reloadAllGenres()
                    }
                },
                { searchQuery.value = it },
                {
                    // Submitting skips the 300 ms debounce. Because it stores the same key format,
                    // the debounced effect later finds a match and does not repeat the request.
                    GenreListExecuteSearchImmediately(
                        lang,
                        viewModel,
                        searchQuery,
                        selectedOrderingState,
                        lastExecutedSearchKey,
                    )
                },
                {
                    // Clearing the text always reloads the full catalog, while the close action
                    // reloads only after a search had run.
                    searchQuery.value = ""
                    lastExecutedSearchKey.value = null
                    viewModel.reloadAllGenres()
                },
                { sortMenuExpanded.value = true },
                { sortMenuExpanded.value = false },
                { option ->
                    sortMenuExpanded.value = false
                    // A sort change is stored, pushed to the view model and applied at once. With
                    // a query, it searches and stores the key first, so the debounced effect,
                    // restarted by the ordering change, skips a duplicate. Without a query, it
                    // reloads the catalog from page 1.
                    val ordering = orderingForLabel(sortPopularity, sortAlphaAz, sortAlphaZa, option)
                    sortPrefs.setOrdering(CatalogDictionaryKind.Genres, ordering)
                    viewModel.setSelectedOrdering(ordering)
                    if (searchQuery.value.isNotBlank()) {
                        lastExecutedSearchKey.value = "$lang|$ordering|${searchQuery.value.trim()}"
                        viewModel.searchGenres(searchQuery.value.trim(), ordering, lang)
                        viewModel.setWasSearched(true)
                    } else {
                        viewModel.setCurrentPage(1)
                        viewModel.loadGenres(ordering = ordering, lang = lang)
                    }
                },
            )
        }

        // Sets the number of placeholder rows from the 148 dp row height, capped at 8.
        val shimmerCount = rememberVisibleListShimmerCount(148.dp, maxCount = 8)

        // The searching loader sits above whichever body branch follows, so it can appear along
        // with a list or an error.
        if (!favoritesMode && isLoading && (wasSearched || searchQuery.value.isNotBlank())) {
            UniversalLoader(text = stringResource(R.string.loader_searching))
        }

        // The body is chosen by the first match, in this order: empty search result, full-screen
        // network error, first-page skeleton, then the regular list. The empty message appears
        // only after a search finished with no results and no error.
        if (!favoritesMode && wasSearched && searchQuery.value.isNotBlank() && genres.isEmpty() &&
            !isLoading && errorUiModel == null
        ) {
            Box(modifier = Modifier.weight(1f)) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(
                        start = SearchBarTokens.outerHorizontalPadding,
                        top = 0.dp,
                        end = SearchBarTokens.outerHorizontalPadding,
                        bottom = 4.dp,
                    ).withRootContentBottomInset(),
                ) {
                    item(key = "empty_search") {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 40.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = stringResource(R.string.genres_search_empty_message, searchQuery.value.trim()),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                }
                ScrollToTopFab(listState, Modifier.align(Alignment.BottomEnd), 16.dp)
            }
        } else if (errorUiModel != null && (!favoritesMode || favoriteGenreDisplayItems.isEmpty()) &&
            genres.isEmpty() && !isLoading
        ) {
            Box(modifier = Modifier.weight(1f)) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(
                        start = SearchBarTokens.outerHorizontalPadding,
                        top = 0.dp,
                        end = SearchBarTokens.outerHorizontalPadding,
                        bottom = 4.dp,
                    ).withRootContentBottomInset(),
                ) {
                    item(key = "network_error") {
                        NetworkErrorScreen(
                            errorUiModel,
                            { viewModel.reloadAllGenres() },
                            openNetworkSettings,
                            Modifier.fillMaxWidth(),
                        )
                    }
                }
                ScrollToTopFab(listState, Modifier.align(Alignment.BottomEnd), 16.dp)
            }
        } else if (!favoritesMode && isLoading && currentPage == 1 && !wasSearched) {
            Box(modifier = Modifier.weight(1f)) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(
                        start = SearchBarTokens.outerHorizontalPadding,
                        top = 0.dp,
                        end = SearchBarTokens.outerHorizontalPadding,
                        bottom = 4.dp,
                    ).withRootContentBottomInset(),
                ) {
                    items(shimmerCount) {
                        ShimmerBox(
                            Modifier
                                .fillMaxWidth()
                                .height(148.dp)
                        )
                    }
                }
                ScrollToTopFab(listState, Modifier.align(Alignment.BottomEnd), 16.dp)
            }
        } else {
            Box(modifier = Modifier.weight(1f)) {
                // Picks the rows to render from the mode and the reorder flags. The catalog path
                // receives orderedGenres, with pinned genres first.
                val screenItems = resolveFavoriteGenreScreenItems(
                    favoritesMode,
                    favoriteGenreDisplayItems,
                    favoritesReorderList,
                    isReordering.value,
                    catalogFavoritesReorderMode.value,
                    orderedGenres,
                )
                // The key lambda returns the genre id, so rows keep a stable identity when
                // favorites move. The boolean flag passed here is true only outside favorites
                // mode.
                AdaptiveTwoColumnLazyList(
                    screenItems,
                    { genre, _ -> genre.id },
                    listState,
                    Modifier.fillMaxSize(),
                    PaddingValues(
                        start = SearchBarTokens.outerHorizontalPadding,
                        top = if (favoritesMode) 8.dp else 0.dp,
                        end = SearchBarTokens.outerHorizontalPadding,
                        bottom = 4.dp,
                    ).withRootContentBottomInset(),
                    !favoritesMode,
                    { _, _ -> "genre_row" },
                    footerContent = {
                        if (paginationErrorUiModel != null) {
                            // A failed later page shows an inline banner whose retry calls
                            // retryNextPage. This banner also blocks further automatic paging
                            // until the error clears.
                            item(key = "pagination_error") {
                                NetworkErrorBanner(
                                    paginationErrorUiModel,
                                    viewModel::retryNextPage,
                                    Modifier.padding(vertical = 8.dp),
                                )
                            }
                        }
                        if (!favoritesMode && isLoading && wasSearched && genres.isNotEmpty()) {
                            // Shows a spinner while more search results load over existing ones.
                            item {
                                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                    CircularProgressIndicator()
                                }
                            }
                        }
                        if (!favoritesMode && isLoading && currentPage > 1) {
                            // Shows a spinner while a catalog page above 1 loads.
                            item {
                                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                    CircularProgressIndicator()
                                }
                            }
                        }
                    },
                ) { genre, index, compact ->
                    if (favoritesMode) {
                        // The dragged row is the one whose current index equals draggingIndex. It
                        // gets a primary-colored border while edit mode is on.
                        val isDragged = draggingIndex.value == index
                        val reorderMode = catalogFavoritesReorderMode.value
                        // In edit mode, each row gets a drag-handle action that also takes TV
                        // directional keys. Up and Down move the genre one slot, other keys move
                        // nothing, and the first lambda passed saves the current order.
                        val actions: (@Composable () -> Unit)? = if (reorderMode) {
                            {
                                ActionButtons(
                                    null,
                                    Modifier.appTvDirectionalEditor(
                                        {
                                            // The list is copied before the save is launched, so
                                            // later edits do not change what is written. The ids
                                            // are recorded so the effects wait for this exact
                                            // order.
                                            val reorderedGenres = favoritesReorderList.toList()
                                            pendingOrder.value = reorderedGenres.map { it.id }
                                            scope.launch {
                                                withContext(Dispatchers.IO) {
                                                    saveGenreOrder(dao, reorderedGenres, isReordering)
                                                }
                                                // isReordering is cleared only after the save
                                                // returns, which lets the waiting effects run again.
                                                isReordering.value = false
                                            }
                                        },
                                        { key ->
                                            val fromIndex = favoritesReorderList.indexOfFirst { it.id == genre.id }
                                            val step = when (key) {
                                                Key.DirectionUp -> -1
                                                Key.DirectionDown -> 1
                                                else -> 0
                                            }
                                            val toIndex = fromIndex + step
                                            // Moves stay within the list: Up at index 0 and Down
                                            // at the last index do nothing. Example: moving index
                                            // 2 Down in a 4-item list removes it and inserts it at
                                            // index 3.
                                            if (fromIndex >= 0 && toIndex >= 0 &&
                                                toIndex < favoritesReorderList.size && fromIndex != toIndex
                                            ) {
                                                isReordering.value = true
                                                favoritesReorderList.add(toIndex, favoritesReorderList.removeAt(fromIndex))
                                            }
                                        },
                                    ),
                                ) {
                                    Icon(AppIcons.dragHandle, contentDescription = null)
                                }
                            }
                        } else {
                            null
                        }
                        val dragModifier = if (reorderMode) {
                            // The detector restarts when the genre id or dragGestureKey changes.
                            // The save in finishDrag is launched inside this scope, so it belongs
                            // to this pointer input coroutine.
                            Modifier.pointerInput(genre.id, dragGestureKey.value) {
                                coroutineScope {
                                    fun finishDrag() {
                                        // Both the end and cancel callbacks call this. The flag
                                        // turns a second call into a no-op and ignores gestures
                                        // whose start found no row.
                                        if (!isDragGestureActive.value) return
                                        isDragGestureActive.value = false
                                        draggingIndex.value = null
                                        dragOffsetY.value = 0f
                                        dragAutoScrollOffset.value = 0f
                                        reorderAutoScrollController.stop()
                                        val reorderedGenres = favoritesReorderList.toList()
                                        pendingOrder.value = reorderedGenres.map { it.id }
                                        launch {
                                            withContext(Dispatchers.IO) {
                                                saveGenreOrder(dao, reorderedGenres, isReordering)
                                            }
                                            isReordering.value = false
                                        }
                                    }
                                    detectDragGesturesAfterLongPress(
                                        onDragStart = {
                                            val startIndex = favoritesReorderList.indexOfFirst { it.id == genre.id }
                                            if (startIndex >= 0) {
                                                isReordering.value = true
                                                isDragGestureActive.value = true
                                                draggingIndex.value = startIndex
                                                dragOffsetY.value = 0f
                                                dragAutoScrollOffset.value = 0f
                                            }
                                        },
                                        onDragEnd = { finishDrag() },
                                        onDragCancel = { finishDrag() },
                                        onDrag = { change, dragAmount ->
                                            change.consume()
                                            val fromIndex = draggingIndex.value
                                                ?: return@detectDragGesturesAfterLongPress
                                            dragOffsetY.value += dragAmount.y
                                            val itemHeight = itemHeights[favoritesReorderList[fromIndex].id]?.toFloat()
                                                ?: return@detectDragGesturesAfterLongPress
                                            // Swap with the neighbour once the item is dragged past half its height
                                            if (dragOffsetY.value > itemHeight / 2 &&
                                                fromIndex < favoritesReorderList.lastIndex
                                            ) {
                                                // After a swap, the offset is reduced by one row
                                                // height so the finger stays over the moved item.
                                                // Example: with a 100 px row, an offset of 60 moves
                                                // it down one slot and leaves -40. An offset of -55
                                                // at index 3 moves it up to index 2 and leaves 45.
                                                // Each drag event moves at most one slot.
                                                favoritesReorderList.add(fromIndex + 1, favoritesReorderList.removeAt(fromIndex))
                                                draggingIndex.value = fromIndex + 1
                                                dragOffsetY.value -= itemHeight
                                            } else if (dragOffsetY.value < -itemHeight / 2 && fromIndex > 0) {
                                                favoritesReorderList.add(fromIndex - 1, favoritesReorderList.removeAt(fromIndex))
                                                draggingIndex.value = fromIndex - 1
                                                dragOffsetY.value += itemHeight
                                            }
                                        },
                                    )
                                }
                            }
                        } else {
                            Modifier
                        }
                        val itemModifier = Modifier
                            .fillMaxWidth()
                            .then(dragModifier)
                            .onGloballyPositioned { coords ->
                                val height = coords.size.height
                                // The height is read on every layout pass but stored only when it
                                // is positive and has changed, which avoids needless state writes.
                                if (height > 0 && itemHeights[genre.id] != height) {
                                    itemHeights[genre.id] = height
                                }
                            }
                            .then(
                                if (reorderMode && isDragged) {
                                    Modifier.border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))
                                } else {
                                    Modifier
                                }
                            )
                        GenreListItem(
                            genre.name,
                            genre.stations_count,
                            genre.imageUrl,
                            { onGenreClick(genre) },
                            itemModifier,
                            compact,
                            !reorderMode,
                            actions,
                        )
                    } else {
                        // Catalog rows show a pin toggle. Its state comes from pinnedIdSet, so the
                        // icon updates once the pinned-card flow emits.
                        val isPinned = genre.id in pinnedIdSet
                        GenreListItem(
                            genre.name,
                            genre.stations_count,
                            genre.imageUrl,
                            { onGenreClick(genre) },
                            Modifier.fillMaxWidth(),
                            compact,
                            trailing = {
                                val contentDescription = if (isPinned) {
                                    stringResource(R.string.remove_from_favorites_cd)
                                } else {
                                    stringResource(R.string.add_to_favorites_cd)
                                }
                                FavoriteIcon(
                                    isPinned,
                                    contentDescription,
                                    {
                                        // Pinning stores the snapshot before the upsert, so the
                                        // genre stays at the top even if it leaves the loaded
                                        // list. Unpinning drops the snapshot, and the snapshot
                                        // effect would also drop it once the id leaves pinnedIds.
                                        scope.launch(Dispatchers.IO) {
                                            if (isPinned) {
                                                pinnedDao.delete("genre", genre.id)
                                                pinnedSnapshots.remove(genre.id)
                                            } else {
                                                pinnedSnapshots[genre.id] = genre
                                                pinnedDao.upsert(PinnedFilterCardDto("genre", genre.id))
                                            }
                                        }
                                    },
                                )
                            },
                        )
                    }
                }
                ScrollToTopFab(listState, Modifier.align(Alignment.BottomEnd), 16.dp)
            }
        }
    }
}

/**
 * Runs a search right away with the trimmed text and ignores blank input. It stores the same
 * "lang|ordering|query" key as the debounced effect, resets paging to 1 and marks the results as
 * search results. The ordering is read from State when the call runs, so the latest value is used.
 */
private fun GenreListExecuteSearchImmediately(
    lang: String,
    model: GenreListViewModel,
    searchQuery: MutableState<String>,
    selectedOrdering: State<String>,
    lastExecutedSearchKey: MutableState<String?>,
) {
    val query = searchQuery.value.trim()
    if (query.isBlank()) return

    lastExecutedSearchKey.value = "$lang|${selectedOrdering.value}|$query"
    model.searchGenres(query, selectedOrdering.value, lang)
    model.setCurrentPage(1)
    model.setWasSearched(true)
}

/**
 * Maps a sort label to an ordering string by comparing it with the three localized labels. An
 * unmatched label falls back to "-stations_count". Example: the Z-A label gives "-name".
 */
private fun orderingForLabel(popularity: String, alphaAz: String, alphaZa: String, label: String): String = when (label) {
    popularity -> "-stations_count"
    alphaAz -> "name"
    alphaZa -> "-name"
    else -> "-stations_count"
}
