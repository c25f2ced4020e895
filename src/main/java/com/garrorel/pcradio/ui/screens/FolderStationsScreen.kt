/*
 * Shows the stations saved in one favorites folder as a paged list, with genre, country and
 * language filters, a sort order, a drag-to-reorder mode, native ads placed among the rows and
 * restoring of the scroll position. The stations, total count and loading flag come from
 * FavoriteStationsViewModel flows keyed by folderId. LaunchedEffects turn local filter and sort
 * state into reloadFolderStationsPage calls, and nearing the list end turns into
 * loadNextFolderStationsPage calls. The saved selection is read from the filter repository first,
 * and folderSortRestored keeps reloads and writes back to the repository waiting until that read
 * is done. Entering reorder mode clears active filters and stops the effect-driven reloads and
 * paging.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.ads.GetNativeAdUnitIdUseCase
import com.garrorel.pcradio.domain.favorites.FavoritesSortOrder
import com.garrorel.pcradio.domain.favorites.ReconcileFavoriteGenreSelectionUseCase
import com.garrorel.pcradio.domain.filter.StationListFilterSelection
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerStateFactory
import com.garrorel.pcradio.ui.ads.ItemsWithNativeAdsList
import com.garrorel.pcradio.ui.ads.LocalAdProviderKind
import com.garrorel.pcradio.ui.ads.LocalAdsEnabled
import com.garrorel.pcradio.ui.ads.NativeAdCard
import com.garrorel.pcradio.ui.ads.NativeAdsPrefetchEffect
import com.garrorel.pcradio.ui.ads.rememberNativeAdListState
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHost
import com.garrorel.pcradio.ui.components.AppPrimaryActionButton
import com.garrorel.pcradio.ui.components.AppPrimaryActionButtonSize
import com.garrorel.pcradio.ui.components.ScrollToTopFab
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.StationCard
import com.garrorel.pcradio.ui.components.StationShimmerCard
import com.garrorel.pcradio.ui.components.StationUi
import com.garrorel.pcradio.ui.components.primaryCtaButtonWidth
import com.garrorel.pcradio.ui.components.rememberAddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.rememberDeferUncachedStationLogoLoading
import com.garrorel.pcradio.ui.components.rememberVisibleStationShimmerCount
import com.garrorel.pcradio.ui.model.stationGenreSummary
import com.garrorel.pcradio.viewmodel.FavoriteStationFilters
import com.garrorel.pcradio.viewmodel.FavoriteStationUi
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModel
import com.garrorel.pcradio.viewmodel.NativeAdsViewModelFactory
import kotlinx.coroutines.launch

/**
 * Экран станций внутри конкретной папки. Подгрузка по страницам при скролле.
 */
@Composable
fun FolderStationsScreen(
    navController: NavController,
    folderId: Int,
    folderName: String,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    radioPlayerViewModel: RadioPlayerViewModel,
    api: PCRadioApi,
    historyViewModel: HistoryViewModel,
    reorderMode: Boolean,
    onReorderModeChange: (Boolean) -> Unit,
    sessionRoute: String,
    restoreScrollKey: String? = null,
    restoreScrollOffset: Int = 0,
    onScrollPositionChange: (String, String, Int) -> Unit = { _, _, _ -> }
) {
    // Пока для папки нет явного «false», считаем, что она грузится
    val folderLoading = folderId in favoriteStationsViewModel.folderApiLoading.collectAsState().value
    // Compared by id with each row to highlight the playing station in reorder mode, and as the
    // source of selectedId there.
    val currentStation by radioPlayerViewModel.currentStation.collectAsState()
    val folders by favoriteStationsViewModel.folders.collectAsState()
    // A new revision is a key of both the genre/dimension preparation effect and the page reload
    // effect, so a changed favorites collection reruns both.
    val collectionRevision by favoriteStationsViewModel.collectionRevision.collectAsState()
    // Opened by a station card's add-to-folder action and drawn by AddToFavoritesFolderDialogHost
    // at the end, which also needs the folders list loaded just below.
    val addToFavoritesFolderDialogState = rememberAddToFavoritesFolderDialogHostState(
        favoriteStationsViewModel,
        api
    )
    // Keyed on Unit, so folders load once each time this screen enters the composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { favoriteStationsViewModel.loadFolders() }
    // folderPagedUi holds one entry per folder id. A folder with no entry yet is shown as an empty
    // list, which the content state logic below may report as loading or empty.
    val folderLoadState = favoriteStationsViewModel.folderPagedUi.collectAsState().value[folderId]
    val stations = folderLoadState ?: emptyList()
    // The server-side station count for this folder, 0 if unknown. Scroll restoring stops paging
    // once stations.size reaches this value.
    val total = favoriteStationsViewModel.folderStationCounts.collectAsState().value[folderId] ?: 0

    val context = LocalContext.current
    val app = context.applicationContext as PCRadioApp
    // Passed to every load and prepare call and used as an effect key, so a change in the
    // preferred language reloads the folder.
    val languageTag = LocaleUtils.preferredLang(context)
    val stationListFilterSelectionRepository = remember(app) { app.stationListFilterSelectionRepository }
    val stationListFilterPersistenceScope = rememberCoroutineScope()
    // "my_order" is the unsorted folder order. All local selection state is keyed on folderId, so
    // opening another folder starts from empty sets until that folder's saved selection is
    // restored.
    var folderSortOrdering by remember(folderId) { mutableStateOf("my_order") }
    // Gate for every reload, paging and write to the repository. It stays false until the restore
    // effect has copied the saved selection into the state above.
    var folderSortRestored by remember(folderId) { mutableStateOf(false) }
    // Set once reorder mode has cleared the filters, so that clearing runs only once per reorder
    // session. It is reset when reorder mode ends.
    var reorderFiltersReset by remember(folderId) { mutableStateOf(false) }
    var selectedFolderGenreIds by remember(folderId) { mutableStateOf<Set<Int>>(emptySet()) }
    // Null when no genre or more than one genre is selected, for example {4} gives 4 but {4, 9}
    // gives null. It is the single selection handed to the genre sheet.
    val selectedFolderGenreId = selectedFolderGenreIds.singleOrNull()
    var showGenreSheet by remember(folderId) { mutableStateOf(false) }
    var showSortSheet by remember(folderId) { mutableStateOf(false) }
    var selectedCountryIds by remember(folderId) { mutableStateOf<Set<Int>>(emptySet()) }
    var selectedLanguageIds by remember(folderId) { mutableStateOf<Set<Int>>(emptySet()) }
    var showCountrySheet by remember(folderId) { mutableStateOf(false) }
    val countryFacets by favoriteStationsViewModel.countryFacets.collectAsState()
    val languageFacets by favoriteStationsViewModel.languageFacets.collectAsState()
    val filterDimensionsLoading by favoriteStationsViewModel.dimensionsLoading.collectAsState()
    val filterDimensionsRevision by favoriteStationsViewModel.dimensionsRevision.collectAsState()
    // Country facets cover all folders. Only those tagged with this folderId are kept, reshaped
    // into the same chip type the genre picker uses.
    val filterCountries = remember(countryFacets, folderId) {
        countryFacets
            .filter { it.folderId == folderId }
            .map { FavoriteParentGenreChip(id = it.id, name = it.name, imageUrl = it.imageUrl, stationsCount = it.stationsCount) }
    }
    val filterLanguages = remember(languageFacets, folderId) {
        languageFacets
            .filter { it.folderId == folderId }
            .map { FavoriteParentGenreChip(id = it.id, name = it.name, imageUrl = it.imageUrl, stationsCount = it.stationsCount) }
    }
    // Remembered on the three id sets, so the filters object changes only when a selection
    // changes. Because it is a key of the reload, paging and scroll-to-top effects, a new instance
    // restarts all of them.
    val folderListFilters = remember(selectedFolderGenreIds, selectedCountryIds, selectedLanguageIds) {
        FavoriteStationFilters(
            genreIds = selectedFolderGenreIds,
            countryIds = selectedCountryIds,
            languageIds = selectedLanguageIds
        )
    }
    // Жанры фильтруем по folderId этой папки и маппим к виду чипов (id, name, icon).
    val genreFacets by favoriteStationsViewModel.genreFacets.collectAsState()
    // The reconcile effect uses this to prune the genre selection. The reload effect also uses it
    // as part of a key.
    val genreIndexReady by favoriteStationsViewModel.genreIndexReady.collectAsState()
    // Drives the loading indicator of the genre picker sheet.
    val genreIndexLoading by favoriteStationsViewModel.genreIndexLoading.collectAsState()
    // Recomputed only when the facets or folderId change. These chips are the allowed set for
    // reconciling the selected genres and the source of the genre label in the header row.
    val folderParentGenreChips = remember(genreFacets, folderId) {
        genreFacets
            .filter { it.folderId == folderId }
            .map { FavoriteParentGenreChip(id = it.id, name = it.name, imageUrl = it.imageUrl, stationsCount = it.stationsCount) }
    }

    // One repository entry per folder, for example folder 7 is stored under "favorites_folder_7".
    fun folderSortFilterKey(id: Int): String = "favorites_folder_$id"

    // Сохраняет сортировку и фильтры папки; наборы id читаются в момент записи
    fun persistFolderFilterSelection(ordering: String = folderSortOrdering) {
        // Writes run in the composable's coroutine scope, so one still pending when the screen
        // leaves the composition is cancelled with it.
        stationListFilterPersistenceScope.launch {
            // "my_order" is stored as a null ordering, and any other key such as "rating" is
            // stored as is. The three id sets are stored as well.
            stationListFilterSelectionRepository.saveSelection(
                folderSortFilterKey(folderId),
                StationListFilterSelection(
                    ordering = if (ordering == "my_order") null else ordering,
                    genreIds = selectedFolderGenreIds,
                    countryIds = selectedCountryIds,
                    languageIds = selectedLanguageIds
                )
            )
        }
    }

    // Resets everything at once: marks the folder as refreshing and asks for the first unfiltered
    // "my_order" page, then empties all three sets, closes the genre and sort sheets and leaves
    // reorder mode.
    fun clearAllFolderStationFilters() {
        favoriteStationsViewModel.markFolderRefreshInProgress(folderId)
        favoriteStationsViewModel.reloadFolderStationsPage(
            folderId,
            api,
            "my_order",
            languageTag,
            FavoriteStationFilters()
        )
        selectedFolderGenreIds = emptySet()
        selectedCountryIds = emptySet()
        selectedLanguageIds = emptySet()
        folderSortOrdering = "my_order"
        showGenreSheet = false
        showSortSheet = false
        onReorderModeChange(false)
        // Passes "my_order" explicitly, so the stored ordering is null whatever the default
        // argument would read.
        persistFolderFilterSelection("my_order")
    }

    // Re-prepares the genre and country/language facets whenever the folder, language or favorites
    // collection changes. The chip lists above are derived from these facets.
    LaunchedEffect(folderId, languageTag, collectionRevision) {
        favoriteStationsViewModel.prepareFavoriteGenres(languageTag)
        favoriteStationsViewModel.prepareFavoriteDimensions(languageTag)
    }
    // После обновления индекса жанров — выкинуть id выбранных жанров, которых нет среди чипов
    // папки (folderParentGenreChips). Пока индекс не готов — не трогаем выбор.
    LaunchedEffect(genreIndexReady, folderParentGenreChips) {
        if (!genreIndexReady) return@LaunchedEffect
        selectedFolderGenreIds = ReconcileFavoriteGenreSelectionUseCase().invoke(
            selectedFolderGenreIds,
            folderParentGenreChips.map { it.id }.toSet(),
            genreIndexReady
        )
    }
    // Label and ordering-key pairs for the sort sheet, with "my_order" first. The keys are the
    // same strings held in folderSortOrdering and sent to the page loads.
    val sortOptions = listOf(
        stringResource(R.string.sort_my_order) to "my_order",
        stringResource(R.string.sort_recently_added) to "recently_added",
        stringResource(R.string.sort_popularity) to "rating",
        stringResource(R.string.sort_new) to "new",
        stringResource(R.string.sort_az_short) to "name"
    )
    // Saves again whenever an id set changes, but only after the restore. Otherwise the empty
    // starting sets would overwrite the stored selection before it was read. Ordering is not a key
    // here, so sort changes are saved by explicit calls.
    LaunchedEffect(selectedFolderGenreIds, selectedCountryIds, selectedLanguageIds, folderSortRestored) {
        if (folderSortRestored) {
            persistFolderFilterSelection()
        }
    }
    // Восстановление сохранённой сортировки и фильтров папки
    LaunchedEffect(folderId) {
        // With no stored entry, selection is null and every set below becomes empty.
        val selection = stationListFilterSelectionRepository
            .getSelection(folderSortFilterKey(folderId))
        folderSortOrdering = FavoritesSortOrder.normalize(selection?.ordering)
        selectedCountryIds = selection?.countryIds.orEmpty()
        selectedLanguageIds = selection?.languageIds.orEmpty()
        selectedFolderGenreIds = selection?.genreIds.orEmpty()
        // Marked as refreshing before folderSortRestored turns true, which is what unblocks the
        // reload effect below.
        favoriteStationsViewModel.markFolderRefreshInProgress(folderId)
        folderSortRestored = true
    }
    // Reloads the first page when any query input changes. The last key is a Boolean: with a
    // restored genre selection and the genre index not ready it is false, and when the index
    // becomes ready it flips to true, so the load runs again after the reconcile effect may have
    // pruned the selection.
    LaunchedEffect(
        folderId,
        folderSortRestored,
        folderSortOrdering,
        folderListFilters,
        languageTag,
        reorderMode,
        collectionRevision,
        filterDimensionsRevision,
        genreIndexReady || selectedFolderGenreIds.isEmpty()
    ) {
        // In reorder mode this effect does nothing. The reorder effect further down does its own
        // unfiltered reload.
        if (!folderSortRestored || reorderMode) return@LaunchedEffect
        favoriteStationsViewModel.reloadFolderStationsPage(
            folderId,
            api,
            folderSortOrdering,
            languageTag,
            folderListFilters
        )
    }
    val adsEnabled = LocalAdsEnabled.current
    val adProviderKind = LocalAdProviderKind.current
    // A new factory is built on each recomposition. viewModel() only uses it when no
    // NativeAdsViewModel exists yet for the current owner and otherwise returns the existing one.
    val nativeAdsViewModelFactory = NativeAdsViewModelFactory(app.nativeAdCache)
    val nativeAdsViewModel: NativeAdsViewModel = viewModel(factory = nativeAdsViewModelFactory)
    val ads by nativeAdsViewModel.ads.collectAsState()

    // Empty when ads are disabled. Recomputed only when adsEnabled or the provider kind changes.
    val nativeAdUnitId = remember(adsEnabled, adProviderKind) {
        if (adsEnabled) {
            GetNativeAdUnitIdUseCase(app.adUnitIdsRepository).execute()
        } else {
            ""
        }
    }
    // Ad slots follow the number of loaded stations, with an interval of 24. The resulting
    // insertion indexes and slots are passed to the list and to the prefetch effect.
    val nativeAdListState = rememberNativeAdListState(
        itemCount = stations.size,
        adUnitId = nativeAdUnitId,
        adInterval = 24,
        keyPrefix = "folder_stations"
    )
    val insertionIndexes = nativeAdListState.insertionIndexes
    val adSlots = nativeAdListState.slots
    val shouldShowAds = nativeAdListState.shouldShowAds

    Scaffold { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // One list state is shared by the normal list, the reorder list, the scroll-to-top
            // button, the paging check and the scroll reset, so all of them see the same position.
            val listState = rememberLazyListState()
            val deferUncachedLogoLoading = rememberDeferUncachedStationLogoLoading(listState)
            // Keyed on the route and the restore key, so a new restore target gets its own
            // first-run handling.
            var initialScrollHandled by remember(sessionRoute, restoreScrollKey) { mutableStateOf(false) }
            // При смене сортировки/фильтров — наверх; первый запуск не трогает восстановленную позицию
            LaunchedEffect(folderSortOrdering, folderListFilters, reorderMode) {
                // Example: opening with restoreScrollKey "42_7" and reorder mode off, the first
                // run only marks itself handled and leaves the restored position alone. Switching
                // the sort to "rating" later scrolls to item 0.
                if (!initialScrollHandled) {
                    initialScrollHandled = true
                    if (restoreScrollKey != null && !reorderMode) return@LaunchedEffect
                }
                listState.scrollToItem(0)
            }
            // Preloads ads for slots near the visible range when ads should be shown, and clears
            // them through the view model.
            NativeAdsPrefetchEffect(
                listState,
                adSlots,
                nativeAdUnitId,
                shouldShowAds,
                nativeAdsViewModel::preloadSlots,
                nativeAdsViewModel::clear
            )
            // stations.size and folderLoading are read as plain values inside derivedStateOf, so
            // they are remember keys to rebuild it. Layout changes are tracked by the derived
            // state itself. The check is given the last visible index, the total item count, a
            // lookahead of 5, whether there are stations and the loading flag.
            val shouldLoadMore = remember(listState, stations.size, folderLoading) {
                derivedStateOf {
                    val layoutInfo = listState.layoutInfo
                    shouldLoadNextPageForLazyLayout(
                        layoutInfo.visibleItemsInfo.lastOrNull()?.index,
                        layoutInfo.totalItemsCount,
                        5,
                        stations.isNotEmpty(),
                        folderLoading,
                        true
                    )
                }
            }
            // Pages are requested only after the restore and outside reorder mode. Sort and filter
            // changes rerun the check with the new query values.
            LaunchedEffect(shouldLoadMore.value, reorderMode, folderSortOrdering, folderListFilters, folderSortRestored) {
                if (shouldLoadMore.value && folderSortRestored && !reorderMode) {
                    favoriteStationsViewModel.loadNextFolderStationsPage(
                        folderId,
                        api,
                        folderSortOrdering,
                        languageTag,
                        folderListFilters
                    )
                }
            }
            // Догружаем страницы, пока элемент для восстановления позиции не окажется в списке
            LaunchedEffect(restoreScrollKey, stations, total, folderLoading, folderSortRestored, reorderMode) {
                // Rows are keyed as "stationId_folderId", for example station 42 in folder 7 gives
                // "42_7". The same format is used for the list item keys and the scroll position
                // callback.
                val targetKey = restoreScrollKey ?: return@LaunchedEffect
                // Waiting while folderLoading is true keeps this loop at one request at a time.
                if (!folderSortRestored || reorderMode || folderLoading) return@LaunchedEffect
                val targetLoaded = stations.any { "${it.station.id}_${it.folderId}" == targetKey }
                // Each loaded page changes stations and reruns this effect. So if the target is on
                // the third page, pages two and three load one after another, then loading stops
                // when the target is found or stations.size reaches total.
                if (!targetLoaded && stations.size < total) {
                    favoriteStationsViewModel.loadNextFolderStationsPage(
                        folderId,
                        api,
                        folderSortOrdering,
                        languageTag,
                        folderListFilters
                    )
                }
            }
            val errorState by favoriteStationsViewModel.errorState.collectAsState()
            // В режиме перестановки показываем станции в собственном порядке без фильтров
            LaunchedEffect(reorderMode, folderId) {
                // Leaving reorder mode clears the flag, so the next entry into reorder mode clears
                // filters again.
                if (!reorderMode) {
                    reorderFiltersReset = false
                    return@LaunchedEffect
                }
                // Keyed only on reorderMode and folderId, so a run that finds the selection not
                // yet restored is not repeated when the restore finishes.
                if (reorderFiltersReset || !folderSortRestored) return@LaunchedEffect
                reorderFiltersReset = true
                // Checks the backend filters flag as well as each local set and the sort order.
                // Any of them being active triggers the reset.
                val hasActiveFilters = folderSortOrdering != "my_order" ||
                    folderListFilters.hasBackendFilters ||
                    selectedFolderGenreIds.isNotEmpty() ||
                    selectedCountryIds.isNotEmpty() ||
                    selectedLanguageIds.isNotEmpty()
                // Nothing is cleared or reloaded when no filters are active. Otherwise the reload
                // here is the only one, because the main reload effect skips while reorderMode is
                // true.
                if (hasActiveFilters) {
                    selectedFolderGenreIds = emptySet()
                    selectedCountryIds = emptySet()
                    selectedLanguageIds = emptySet()
                    folderSortOrdering = "my_order"
                    persistFolderFilterSelection("my_order")
                    favoriteStationsViewModel.reloadFolderStationsPage(
                        folderId,
                        api,
                        "my_order",
                        languageTag,
                        FavoriteStationFilters()
                    )
                }
            }
            // Keyed on emptiness alone, so it fires on the first composition and on each change
            // between empty and non-empty. An empty list always turns reorder mode off.
            LaunchedEffect(stations.isEmpty()) {
                if (stations.isEmpty()) {
                    onReorderModeChange(false)
                }
            }
            Box(modifier = Modifier.fillMaxSize()) {
                // && binds tighter than ||, so the loading flag is folderLoading, or no restore
                // yet, or dimensions loading while a country or language is selected. The last
                // argument reports whether any filter is active.
                val contentState = resolveFavoritesListContentState(
                    folderLoading || !folderSortRestored || filterDimensionsLoading &&
                        (selectedCountryIds.isNotEmpty() || selectedLanguageIds.isNotEmpty()),
                    false,
                    errorState,
                    stations,
                    folderListFilters.hasBackendFilters ||
                        selectedFolderGenreIds.isNotEmpty() ||
                        selectedCountryIds.isNotEmpty() ||
                        selectedLanguageIds.isNotEmpty()
                )
                // Error, Loading and Empty are full-screen states. Only Content shows the header
                // row with filters.
                when (contentState) {
                    is FavoritesListContentState.Error -> {
                        Column(
                            modifier = Modifier.fillMaxSize().padding(top = 64.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = stringResource(R.string.favorites_load_error),
                                color = MaterialTheme.colorScheme.error
                            )
                        }
                    }
                    FavoritesListContentState.Loading -> {
                        // Shows at most 8 placeholder cards, sized to the visible area.
                        val shimmerCount = rememberVisibleStationShimmerCount(maxCount = 8)
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues().withRootContentBottomInset()
                        ) {
                            items(shimmerCount) {
                                StationShimmerCard(modifier = Modifier.fillMaxWidth())
                            }
                        }
                    }
                    FavoritesListContentState.Empty -> {
                        // The illustration is drawn slightly more opaque in dark theme.
                        val illustrationAlpha = if (isSystemInDarkTheme()) 0.96f else 0.9f
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState())
                                .withRootContentBottomPadding(24.dp)
                                .padding(start = 24.dp, top = 64.dp, end = 24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(R.drawable.folder_is_empty_c),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(FolderStationsEmptyStateTokens.illustrationSize)
                                    .alpha(illustrationAlpha)
                            )
                            Spacer(modifier = Modifier.height(FolderStationsEmptyStateTokens.illustrationBottomSpacing))
                            Text(
                                text = stringResource(R.string.favorite_folder_empty),
                                modifier = Modifier.padding(horizontal = 24.dp),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                            // Takes the user to the full station catalog route.
                            AppPrimaryActionButton(
                                stringResource(R.string.favorite_folder_empty_action_all_countries),
                                { navController.navigate("catalog_all_stations") },
                                size = AppPrimaryActionButtonSize.Normal,
                                modifier = Modifier.primaryCtaButtonWidth()
                            )
                            RootContentBottomSpacer(48.dp)
                        }
                    }
                    is FavoritesListContentState.Content -> {
                        Column(modifier = Modifier.fillMaxSize()) {
                            if (reorderMode) {
                                // The reorder list shows the loaded items without ads or the
                                // header. A committed order is sent as station ids in their new
                                // sequence.
                                FavoriteStationsReorderList(
                                    contentState.items,
                                    listState,
                                    Modifier.fillMaxSize(),
                                    onOrderCommitted = { ordered ->
                                        favoriteStationsViewModel.reorderFavorites(folderId, ordered.map { it.station.id }, api, languageTag)
                                    },
                                    selectedId = currentStation?.id
                                )
                            } else {
                                // Item keys, the header row and the ads placed at insertionIndexes
                                // all go through one lazy list. restoreScrollKey is matched
                                // against the same "stationId_folderId" keys.
                                ItemsWithNativeAdsList(
                                    contentState.items,
                                    insertionIndexes,
                                    adSlots,
                                    listState,
                                    { item -> "${(item as FavoriteStationUi).station.id}_${item.folderId}" },
                                    { item, _ ->
                                        val stationUi = item as FavoriteStationUi
                                        // A logo starting with "http" (this also matches "https")
                                        // is used as is. Anything else, including a missing logo,
                                        // goes through resolveMediaUrl, a missing one as an empty
                                        // string.
                                        val logo = stationUi.station.logo_file_name_url
                                        val logoUrl = if (logo != null && logo.startsWith("http")) {
                                            stationUi.station.logo_file_name_url ?: ""
                                        } else {
                                            NetworkModule.resolveMediaUrl(stationUi.station.logo_file_name_url ?: "")
                                        }
                                        // The genre summary is built from the genre names, and a
                                        // missing first stream becomes an empty string.
                                        val station = StationUi(
                                            stationUi.station.id,
                                            stationUi.station.name,
                                            logoUrl,
                                            stationUi.station.genres.stationGenreSummary { it.name },
                                            stationUi.station.stream_url_1 ?: ""
                                        )
                                        val isPlaying = currentStation?.id == stationUi.station.id
                                        StationCard(
                                            station,
                                            {
                                                // The station is added to history before playback is
                                                // attempted. If the factory returns null for this
                                                // station, nothing plays.
                                                historyViewModel.addStationToHistory(stationUi.station.id)
                                                val playerState = StationPlayerStateFactory.create(
                                                    stationUi.station.id,
                                                    stationUi.station.name ?: "",
                                                    logoUrl,
                                                    stationUi.station.stream_url_1,
                                                    stationUi.station.stream_url_2,
                                                    stationUi.station.stream_url_3,
                                                    stationUi.station.stream_bitrate_1,
                                                    stationUi.station.stream_bitrate_2,
                                                    stationUi.station.stream_bitrate_3,
                                                    "",
                                                    null
                                                )
                                                if (playerState != null) {
                                                    // The lambda builds a playlist from the items
                                                    // currently shown in this folder, in their shown
                                                    // order.
                                                    radioPlayerViewModel.playStationFromList(playerState) {
                                                        favoriteStationsViewModel.folderPlaylist(folderId, contentState.items)
                                                    }
                                                }
                                            },
                                            {
                                                // Removes the station from favorites.
                                                favoriteStationsViewModel.removeFromFavorites(stationUi.station.id, api = api)
                                            },
                                            true,
                                            {
                                                // Removes the station from favorites everywhere.
                                                favoriteStationsViewModel.removeFromFavoritesEverywhere(stationUi.station.id, api)
                                            },
                                            { addToFavoritesFolderDialogState.open(stationUi.station.id) },
                                            true,
                                            true,
                                            {
                                                // Removes the station only from this folder.
                                                favoriteStationsViewModel.removeFromFolder(stationUi.station.id, folderId, api)
                                            },
                                            {
                                                // Opens a new alarm with this station preselected as
                                                // its primary station.
                                                navController.navigate("alarm_edit/new?primaryStationId=${stationUi.station.id}")
                                            },
                                            true,
                                        )
                                    },
                                    { adIndex -> NativeAdCard(ads[adIndex]) },
                                    {
                                        // The label shows the first selected genre found among
                                        // this folder's chips, otherwise the "all genres" string.
                                        // The count shows how many are selected.
                                        val selectedGenreName = folderParentGenreChips
                                            .firstOrNull { it.id in selectedFolderGenreIds }?.name
                                        // Likewise for countries, falling back to "all countries".
                                        // The language selection shows up only as a count.
                                        val selectedCountryName = filterCountries
                                            .firstOrNull { it.id in selectedCountryIds }?.name
                                            ?: stringResource(R.string.filter_all_countries)
                                        val selectedCountryCount = selectedCountryIds.size
                                        val selectedLanguageCount = selectedLanguageIds.size
                                        FavoritesHybridFilterRow(
                                            genreLabel = selectedGenreName
                                                ?: stringResource(R.string.favorites_filter_all_genres),
                                            isGenreSelected = selectedFolderGenreIds.isNotEmpty(),
                                            isSortActive = folderSortOrdering != "my_order",
                                            selectedGenreCount = selectedFolderGenreIds.size,
                                            onGenreClick = { showGenreSheet = true },
                                            onFiltersClick = { showSortSheet = true },
                                            modifier = Modifier.padding(
                                                horizontal = SearchBarTokens.outerHorizontalPadding,
                                                vertical = 6.dp
                                            ),
                                            countryLabel = selectedCountryName,
                                            selectedCountryCount = selectedCountryCount,
                                            onCountryClick = { showCountrySheet = true },
                                            selectedLanguageCount = selectedLanguageCount
                                        )
                                    },
                                    Modifier.fillMaxSize(),
                                    showFooter = folderLoading || contentState.items.isEmpty(),
                                    footer = {
                                        if (contentState.items.isEmpty()) {
                                            // Shown when loaded rows exist for the folder but the
                                            // active filters match none of them.
                                            Text(
                                                text = stringResource(R.string.filtered_stations_empty_message),
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .padding(horizontal = 24.dp, vertical = 32.dp),
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                                textAlign = TextAlign.Center,
                                                style = MaterialTheme.typography.bodyMedium
                                            )
                                        } else {
                                            // While the next page loads, one placeholder card is
                                            // shown at the list end.
                                            StationShimmerCard(modifier = Modifier.fillMaxWidth())
                                        }
                                    },
                                    contentPadding = PaddingValues().withRootContentBottomInset(),
                                    initialScrollItemKey = restoreScrollKey,
                                    initialScrollItemOffsetPx = restoreScrollOffset,
                                    onFirstVisibleContentItemChange = { item, _, offset ->
                                        onScrollPositionChange(
                                            sessionRoute,
                                            "${(item as FavoriteStationUi).station.id}_${item.folderId}",
                                            offset
                                        )
                                    }
                                )
                            }
                        }
                    }
                }
                // Shares listState with the list, so it scrolls whichever list is showing back to
                // the top.
                ScrollToTopFab(listState, Modifier.align(Alignment.BottomEnd), 16.dp)
            }
        }
    }
    // Folders loaded at screen entry are the targets offered by the add-to-folder dialog.
    AddToFavoritesFolderDialogHost(addToFavoritesFolderDialogState, folders)
    // The country picker takes only the confirm-many path. Its single-pick callback does nothing
    // and no single selection is passed.
    if (showCountrySheet) {
        FavoritesGenrePickerSheet(
            filterCountries,
            null,
            filterDimensionsLoading,
            { showCountrySheet = false },
            { },
            selectedCountryIds,
            { ids ->
                selectedCountryIds = ids
                // Saves right away. The save effect also fires because the set changed.
                persistFolderFilterSelection()
                showCountrySheet = false
            },
            R.string.search_country_placeholder,
            R.string.filter_all_countries,
            R.string.filter_countries_search_placeholder,
            true
        )
    }
    if (showGenreSheet) {
        // Both the single-pick and confirm paths leave reorder mode. Saving in the single-pick
        // path happens through the save effect, since the set changes.
        FavoritesGenrePickerSheet(
            folderParentGenreChips,
            selectedFolderGenreId,
            genreIndexLoading,
            { showGenreSheet = false },
            { genreId ->
                selectedFolderGenreIds = setOfNotNull(genreId)
                showGenreSheet = false
                onReorderModeChange(false)
            },
            selectedFolderGenreIds,
            { ids ->
                selectedFolderGenreIds = ids
                persistFolderFilterSelection()
                showGenreSheet = false
                onReorderModeChange(false)
            }
        )
    }
    if (showSortSheet) {
        // Counts only local selections and sort order, without the backend filters flag used by
        // the reorder reset.
        val hasActiveFilters = selectedFolderGenreIds.isNotEmpty() ||
            selectedCountryIds.isNotEmpty() ||
            selectedLanguageIds.isNotEmpty() ||
            folderSortOrdering != "my_order"
        // A chosen ordering is normalized, stored, saved explicitly and closes the sheet. Language
        // changes only replace the set, leaving the sheet open and saving through the save effect.
        FavoritesAdditionalFiltersSheet(
            sortOptions,
            folderSortOrdering,
            hasActiveFilters,
            { showSortSheet = false },
            { ordering ->
                val normalized = FavoritesSortOrder.normalize(ordering)
                folderSortOrdering = normalized
                showSortSheet = false
                onReorderModeChange(false)
                persistFolderFilterSelection(normalized)
            },
            { clearAllFolderStationFilters() },
            filterLanguages,
            selectedLanguageIds,
            filterDimensionsLoading,
            { selectedLanguageIds = it }
        )
    }
}
