/*
 * Compose UI for browsing catalog genres. GenreBrowseScreen gets a GenreBrowseViewModel from
 * rememberGenreBrowseViewModel, collects its state, and passes it down with navigation callbacks.
 * GenreBrowseBody wraps GenreBrowseContent in the search chrome and owns the list scroll state.
 * GenreBrowseContent draws a two-column list of GenreBrowseRow items, asks for the next page as
 * the user nears the end, and shows a loader, an error banner or an empty message in the footer.
 * GenreBrowseToolbar and StationCatalogTabs are standalone controls that drive the same state
 * through callbacks supplied by their caller.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.catalog.CatalogDirectoryCacheStore
import com.garrorel.pcradio.data.catalog.StationCatalogDirectoryRepository
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.CatalogPickerOrdering
import com.garrorel.pcradio.domain.catalog.LoadCatalogFilterDirectoryUseCase
import com.garrorel.pcradio.domain.network.NetworkRequestError
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.components.AppTabItem
import com.garrorel.pcradio.ui.components.AppScrollableTabs
import com.garrorel.pcradio.ui.components.LocalTvInitialContentFocus
import com.garrorel.pcradio.ui.components.GenreListItem
import com.garrorel.pcradio.ui.components.NetworkErrorBanner
import com.garrorel.pcradio.ui.components.resolveNetworkErrorUiModel
import com.garrorel.pcradio.ui.components.UniversalLoader
import com.garrorel.pcradio.ui.components.resolveStationListItemColors
import com.garrorel.pcradio.ui.components.StationListItemTokens
import com.garrorel.pcradio.ui.components.appTvRemoteFocusMemoryItem
import com.garrorel.pcradio.ui.components.rememberTvRemoteFocusMemoryState
import com.garrorel.pcradio.ui.components.TvRemoteFocusMemoryRestoreEffect
import com.garrorel.pcradio.ui.components.TvRemoteFocusMemoryState
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.viewmodel.GenreBrowseState
import com.garrorel.pcradio.viewmodel.GenreBrowseViewModel

/**
 * Каталог жанров: поисковая панель, список жанров и подгрузка страниц.
 */
@Composable
internal fun GenreBrowseBody(
    state: GenreBrowseState,
    onQueryChanged: (String) -> Unit,
    onLoadMore: () -> Unit,
    onSubgenresClick: (CatalogFilterOption) -> Unit,
    onGenreClick: (CatalogFilterOption) -> Unit,
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val usesTvFocus = rememberShouldUseTvRemoteFocusVisuals()
    // Keyed only on isSearchVisible, so the effect runs on first composition and each time search
    // opens or closes. Its body is skipped while searchFocusRequest is still zero.
    LaunchedEffect(state.isSearchVisible) {
        // После закрытия поиска прячем клавиатуру; в TV-режиме фокус не сбрасываем.
        if (!state.isSearchVisible && state.searchFocusRequest > 0) {
            if (!usesTvFocus) focusManager.clearFocus()
            keyboardController?.hide()
        }
    }
    // Hoisted here so the chrome's canScrollForward lambda and the list below read the same scroll
    // position.
    val listState = rememberLazyListState()

    // Скролл сбрасывается к началу только при смене сортировки или обрезанного запроса.
    val requestAllALessThanStartMarkers = "${state.ordering.name}:${state.query.trim()}"
    // Saved across recreation, so a restored screen starts with a key equal to the current one and
    // keeps its scroll position. For example, ordering NameAscending with query " rock " gives
    // "NameAscending:rock", and adding a trailing space leaves the key unchanged.
    var restoredScrollKey by rememberSaveable { mutableStateOf(requestAllALessThanStartMarkers) }
    LaunchedEffect(requestAllALessThanStartMarkers) {
        if (restoredScrollKey != requestAllALessThanStartMarkers) {
            // Runs only when the key differs from the last one applied, so recomposition and
            // restoration do not jump the list to the top.
            listState.scrollToItem(0)
        }
        // Records the key after any scroll, so the next change is compared against it.
        restoredScrollKey = requestAllALessThanStartMarkers
    }

    // onSearch does nothing because every keystroke already goes through onQueryChanged. Clearing
    // sends an empty query through the same callback.
    StationCatalogSearchChrome(
        searchFieldVisible = state.isSearchVisible,
        focusRequestKey = state.searchFocusRequest,
        query = state.query,
        onQueryChanged = onQueryChanged,
        onSearch = {},
        onClearSearch = { onQueryChanged("") },
        onFocusCleared = null,
        canScrollForward = { listState.canScrollForward },
        searchPlaceholder = stringResource(R.string.catalog_search_all_genres),
    ) {
        GenreBrowseContent(
            state = state,
            onLoadMore = onLoadMore,
            onSubgenresClick = onSubgenresClick,
            listState = listState,
            onGenreClick = onGenreClick,
        )
    }
}

/**
 * Takes listState from the caller when the scroll reset in GenreBrowseBody must apply; otherwise
 * it keeps its own. onSubgenresClick may be null, and then no row shows a subgenres button.
 */
@Composable
internal fun GenreBrowseContent(
    state: GenreBrowseState,
    onLoadMore: () -> Unit,
    onSubgenresClick: ((CatalogFilterOption) -> Unit)? = null,
    listState: LazyListState = rememberLazyListState(),
    onGenreClick: (CatalogFilterOption) -> Unit,
) {
    // Запоминает последний сфокусированный элемент списка для D-pad.
    val focusMemoryState = rememberTvRemoteFocusMemoryState()
    // Restoring the remembered focus is enabled only when TV remote focus visuals are in use.
    TvRemoteFocusMemoryRestoreEffect(
        state = focusMemoryState,
        enabled = rememberShouldUseTvRemoteFocusVisuals(),
    )

    // True once the last visible index is within four of totalItemsCount, which also counts the
    // footer items. Example: 20 items with index 16 visible gives 16 >= 16, so it is true. With
    // nothing laid out, -1 is used, which is true only when the total is 3 or less.
    val nearEnd by remember {
        derivedStateOf {
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            lastVisible >= listState.layoutInfo.totalItemsCount - 4
        }
    }
    // The keys include options.size, so after a page arrives while the list is still near its end,
    // the effect runs again and requests the next page. The isLoading check prevents a duplicate
    // request. hasError stops automatic paging until the retry button calls onLoadMore, and a null
    // nextPage means there is nothing left to load.
    LaunchedEffect(nearEnd, state.options.size, state.nextPage, state.isLoading, state.hasError) {
        if (nearEnd && !state.isLoading && !state.hasError && state.nextPage != null) {
            onLoadMore()
        }
    }

    // Начальный фокус контента передаётся дальше, только пока нет запомненной позиции.
    val initialContentFocus = LocalTvInitialContentFocus.current
    // After a remembered key exists, null is provided so no item takes initial focus from the
    // position being restored.
    val localInitialContentFocus = if (focusMemoryState.lastFocusedKey == null) {
        initialContentFocus
    } else {
        null
    }
    CompositionLocalProvider(LocalTvInitialContentFocus provides localInitialContentFocus) {
        // Genre ids serve as lazy-list keys, so they must be unique within state.options.
        AdaptiveTwoColumnLazyList(
            items = state.options,
            itemKey = { genre, _ -> genre.id },
            listState = listState,
            contentPadding = PaddingValues(
                start = AppSpacingTokens.screenHorizontalPadding,
                end = AppSpacingTokens.screenHorizontalPadding,
                bottom = AppSpacingTokens.element,
            ).withRootContentBottomInset(),
            modifier = Modifier.testTag("catalog_genre_directory"),
            footerContent = {
                if (state.options.isEmpty() && !state.isLoading && !state.hasError) {
                    // The empty message appears only when nothing is loading and no error is
                    // shown, so it never sits beside the loader or the banner.
                    item { GenreBrowseEmptyItem() }
                }
                item { GenreBrowseProgress(state, onLoadMore) }
            },
        ) { genre, _, _ ->
            GenreBrowseRow(genre, focusMemoryState, onSubgenresClick, onGenreClick)
        }
    }
}

@Composable
private fun GenreBrowseEmptyItem() {
    // Shown as a single footer item with body text when the genre list is empty.
    Text(
        text = stringResource(R.string.settings_catalog_tabs_no_genres),
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * Индикатор подгрузки и баннер ошибки с повтором.
 */
@Composable
private fun GenreBrowseProgress(
    state: GenreBrowseState,
    onRetry: () -> Unit,
) {
    // Each flag is checked on its own, so this item renders only what the current state sets.
    if (state.isLoading) {
        UniversalLoader(
            modifier = Modifier.padding(AppSpacingTokens.content).testTag("genre_browse_loading"),
        )
    }
    if (state.hasError) {
        // Every failure is shown as NetworkRequestError.Unknown. Retry calls the same onLoadMore
        // used for paging.
        NetworkErrorBanner(
            uiModel = resolveNetworkErrorUiModel(NetworkRequestError.Unknown),
            onRetryClick = onRetry,
            modifier = Modifier.testTag("genre_browse_retry"),
        )
    }
}

/**
 * Строка жанра: клик открывает станции жанра, справа кнопка станций и,
 * для родительских жанров, кнопка поджанров.
 */
@Composable
private fun GenreBrowseRow(
    genre: CatalogFilterOption,
    focusMemoryState: TvRemoteFocusMemoryState,
    onSubgenresClick: ((CatalogFilterOption) -> Unit)?,
    onGenreClick: (CatalogFilterOption) -> Unit,
) {
    // Отдельные requesters для строки и её кнопок-действий.
    val mainFocusRequester = remember { FocusRequester() }
    // The row, the stations button and the subgenres button each get a requester so the key
    // handler can move focus between them directly.
    val stationsFocusRequester = remember { FocusRequester() }
    val subgenresFocusRequester = remember { FocusRequester() }
    // These flags track which of the three elements holds focus. They are set by onFocusChanged
    // and read by the key handler to decide the move.
    var mainFocused by remember { mutableStateOf(false) }
    var stationsFocused by remember { mutableStateOf(false) }
    var subgenresFocused by remember { mutableStateOf(false) }
    // Кнопка поджанров только у родительских жанров и при наличии callback-а.
    val hasSubgenresAction = onSubgenresClick != null && genre.isParentGenre()
    // Иконки действий берут цвет moreAction из палитры списка станций.
    val moreActionColor = resolveStationListItemColors(isCurrent = false).moreAction
    // Clicking the row and clicking the chevron button both open the genre's stations. The click
    // lambdas are remembered per callback and genre to keep them stable across recompositions.
    GenreListItem(
        name = genre.name,
        count = genre.stationsCount,
        imageUrl = genre.imageUrl,
        onClick = remember(onGenreClick, genre) { { onGenreClick(genre) } },
        modifier = Modifier
            .testTag("browse_genre_${genre.id}")
            .appTvRemoteFocusMemoryItem(
                key = "genre_${genre.id}",
                focusMemory = focusMemoryState,
            )
            .focusRequester(mainFocusRequester)
            .onFocusChanged { mainFocused = it.isFocused }
            // D-pad влево/вправо переводит фокус между строкой и её кнопками.
            .onPreviewKeyEvent(
                remember(hasSubgenresAction) {
                    { event: KeyEvent ->
                        when {
                            // Only key-down is handled. Key-up and other events return false and
                            // pass through.
                            event.type != KeyEventType.KeyDown -> false
                            // Right from the row moves to the stations button.
                            event.key == Key.DirectionRight && mainFocused -> {
                                stationsFocusRequester.requestFocus()
                                true
                            }
                            // The event is consumed even without a subgenres button, so Right from
                            // the stations button never leaves the row.
                            event.key == Key.DirectionRight && stationsFocused -> {
                                if (hasSubgenresAction) subgenresFocusRequester.requestFocus()
                                true
                            }
                            // The subgenres button is rightmost, so Right is swallowed to keep
                            // focus inside the row.
                            event.key == Key.DirectionRight && subgenresFocused -> true
                            // Left steps back one element. Left on the row itself falls to else
                            // and is not consumed, so normal focus search takes over.
                            event.key == Key.DirectionLeft && subgenresFocused -> {
                                stationsFocusRequester.requestFocus()
                                true
                            }
                            event.key == Key.DirectionLeft && stationsFocused -> {
                                mainFocusRequester.requestFocus()
                                true
                            }
                            else -> false
                        }
                    }
                },
            ),
        trailing = {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Calls onGenreClick, the same action as clicking the row.
                AppIconActionButton(
                    onClick = remember(onGenreClick, genre) {
                        {
                            onGenreClick(genre)
                        }
                    },
                    modifier = Modifier
                        .testTag("browse_stations_${genre.id}")
                        .appTvRemoteFocusMemoryItem(
                            key = "stations_${genre.id}",
                            focusMemory = focusMemoryState,
                        )
                        .focusRequester(stationsFocusRequester)
                        .onFocusChanged { stationsFocused = it.isFocused },
                ) {
                    // The chevron icon uses the moreAction color and size tokens from the station
                    // list item palette.
                    Icon(
                        imageVector = AppIcons.chevronRight,
                        contentDescription = stringResource(R.string.tab_all_stations),
                        modifier = Modifier.size(StationListItemTokens.moreActionIconSize),
                        tint = moreActionColor,
                    )
                }
                // The button is present only under hasSubgenresAction, which also gives the third
                // focus target that the key handler expects.
                if (hasSubgenresAction) {
                    AppIconActionButton(
                        onClick = remember(onSubgenresClick, genre) {
                            {
                                // The safe call is needed because the parameter type is nullable,
                                // even though hasSubgenresAction already ensures it is non-null
                                // here.
                                onSubgenresClick?.invoke(genre)
                            }
                        },
                        modifier = Modifier
                            .testTag("browse_subgenres_${genre.id}")
                            .appTvRemoteFocusMemoryItem(
                                key = "children_${genre.id}",
                                focusMemory = focusMemoryState,
                            )
                            .focusRequester(subgenresFocusRequester)
                            .onFocusChanged { subgenresFocused = it.isFocused },
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ui_icon_menu_burger_24),
                            contentDescription = stringResource(R.string.home_subgenres_title),
                            modifier = Modifier.size(StationListItemTokens.compactMenuActionIconSize),
                            tint = moreActionColor,
                        )
                    }
                }
            }
        },
    )
}

/**
 * By default, navigation goes straight to navController. parentId selects which genre level is
 * loaded, and null means the root.
 */
@Composable
internal fun GenreBrowseScreen(
    stationRepository: StationRepository,
    navController: NavController,
    parentId: Int? = null,
    onNavigate: (String) -> Unit = { route -> navController.navigate(route) },
) {
    // One view model per parentId within the current ViewModelStoreOwner.
    val viewModel = rememberGenreBrowseViewModel(stationRepository, parentId)
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Method references are remembered per view model, so the callbacks passed down keep their
    // identity across recompositions.
    val onQueryChanged = remember(viewModel) { viewModel::updateQuery }
    val onLoadMore = remember(viewModel) { viewModel::loadNextPage }

    // Subgenre clicks build a route from the genre id and name. Genre clicks build one that also
    // carries stationsCount.
    GenreBrowseBody(
        state = state,
        onQueryChanged = onQueryChanged,
        onLoadMore = onLoadMore,
        onSubgenresClick = remember(onNavigate) {
            { genre -> onNavigate(buildCatalogSubgenresRoute(genre.id, genre.name)) }
        },
        onGenreClick = remember(onNavigate) {
            { genre -> onNavigate(buildCatalogQuickGenreRoute(genre.id, genre.name, genre.stationsCount)) }
        },
    )
}

/** Переключатели сортировки и поиска для каталога жанров. */
@Composable
internal fun GenreBrowseToolbar(
    state: GenreBrowseState,
    onSearchClick: () -> Unit,
    onSortClick: () -> Unit,
) {
    // The sort toggle shows as selected whenever the ordering is anything other than
    // NameAscending.
    CatalogPanelToggle(
        isSelected = state.ordering != CatalogPickerOrdering.NameAscending,
        onClick = onSortClick,
        tag = "catalog_directory_sort",
        iconRes = R.drawable.ui_icon_bars_sort_24,
        description = stringResource(R.string.sort_cd),
    )
    // The search toggle's selected state mirrors isSearchVisible.
    CatalogPanelToggle(
        isSelected = state.isSearchVisible,
        onClick = onSearchClick,
        tag = "catalog_directory_search_toggle",
        iconRes = R.drawable.ui_icon_search_24,
        description = stringResource(R.string.search_cd),
    )
}

/** Tabs switching between all stations and genres. */
@Composable
internal fun StationCatalogTabs(
    showGenreBrowse: Boolean,
    onAllClick: () -> Unit,
    onGenresClick: () -> Unit,
) {
    // Index 0 is all stations and index 1 is genres. The selection and the test tags below rely on
    // this order.
    val tabs = listOf(
        AppTabItem(stringResource(R.string.tab_all_stations)),
        AppTabItem(stringResource(R.string.tab_genre)),
    )
    // Any index other than 0 selects genres.
    val selectGenre = remember(onAllClick, onGenresClick) {
        { index: Int -> if (index == 0) onAllClick() else onGenresClick() }
    }
    // The selected tab comes only from showGenreBrowse. Taps report through the callbacks and do
    // not change the selection here.
    AppScrollableTabs(
        selectedIndex = if (showGenreBrowse) 1 else 0,
        tabs = tabs,
        onTabSelected = selectGenre,
        itemModifier = { index ->
            Modifier.testTag(if (index == 0) "catalog_tab_all" else "catalog_tab_genres")
        },
    )
}

/**
 * ViewModel каталога жанров, отдельный для каждого parentId в рамках владельца.
 */
@Composable
internal fun rememberGenreBrowseViewModel(
    repository: StationRepository,
    parentId: Int?,
    owner: androidx.lifecycle.ViewModelStoreOwner = requireNotNull(LocalViewModelStoreOwner.current),
): GenreBrowseViewModel {
    // The cast throws ClassCastException if the application object is not PCRadioApp.
    val context = androidx.compose.ui.platform.LocalContext.current
    val app = context.applicationContext as PCRadioApp
    // Если владелец — NavBackStackEntry, используем его SavedStateHandle.
    val navBackStackEntry = owner as? NavBackStackEntry
    // Remembered per owner. When the owner is a NavBackStackEntry, its SavedStateHandle is reused.
    // Otherwise a new SavedStateHandle is created that is not backed by any saved state.
    val savedState = androidx.compose.runtime.remember(owner) {
        navBackStackEntry?.savedStateHandle ?: androidx.lifecycle.SavedStateHandle()
    }
    // The key depends on parentId, so each level gets its own instance in the same store. For
    // example, parentId 5 gives "genre_browse_5" and null gives "genre_browse_null".
    val key = "genre_browse_${parentId}"
    // The factory is used only when the store has no view model under this key. An existing one is
    // returned as is, with its original repository and saved state.
    val viewModel = viewModel<GenreBrowseViewModel>(
        viewModelStoreOwner = owner,
        key = key,
        factory = remember(repository, app, savedState) {
            object : androidx.lifecycle.ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    GenreBrowseViewModel(
                        loadDirectory = LoadCatalogFilterDirectoryUseCase(
                            StationCatalogDirectoryRepository(
                                stations = repository,
                                cache = CatalogDirectoryCacheStore(app),
                                showcase = app.catalogShowcaseRepository,
                            ),
                        ),
                        savedState = savedState,
                    ) as T
            }
        },
    )
    // The preferred language is read on every composition. A change restarts the effect below.
    val lang = LocaleUtils.preferredLang(context)
    // open runs on first composition and again whenever the view model, the language or parentId
    // changes.
    LaunchedEffect(viewModel, lang, parentId) { viewModel.open(lang, parentId) }
    return viewModel
}
