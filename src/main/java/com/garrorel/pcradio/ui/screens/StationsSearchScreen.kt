/*
 * Builds the station search screen from the state flows of StationsSearchViewModel and routes taps
 * to it, to the player and to the favorites view model. On entry it requests trending queries and
 * idle picks, collects search analytics, runs any query handed in, and forwards start and stop
 * events. A blank query lists history and idle picks. Otherwise result cards come first, then one
 * loading, error or empty row, and scrolling near the end asks for the next page.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerStateFactory
import com.garrorel.pcradio.ui.components.AppInlineError
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.StationCard
import com.garrorel.pcradio.ui.components.StationUi
import com.garrorel.pcradio.ui.components.StationUniversalSearchBar
import com.garrorel.pcradio.ui.model.stationGenreSummary
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.SearchIdleDiscoveryUiState
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import com.garrorel.pcradio.viewmodel.StationsSearchViewModel
import java.util.Locale

internal val SearchTrendingChipShimmerWidths = listOf(72.dp, 96.dp, 64.dp, 88.dp)

/**
 * FlowRow moves shimmer chips to a new line when they no longer fit, and gridSpacing sets both the
 * gap between chips and the gap between lines. The chips come from a lambda held in
 * ComposableSingletonsStationsSearchScreen, so every call draws the same set. SearchIdleDiscovery
 * shows this block while it has nothing loaded.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun SearchTrendingQueriesShimmerBlock() {
    FlowRow(
        modifier = Modifier.padding(horizontal = SearchBarTokens.outerHorizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(SearchIdleGridTokens.gridSpacing),
        verticalArrangement = Arrangement.spacedBy(SearchIdleGridTokens.gridSpacing),
        content = ComposableSingletonsStationsSearchScreen.trendingChipShimmers,
    )
}

/**
 * Station search: a search bar over live results. While the query is blank it shows
 * [discoveryContent] when given (with the recent searches), else the search history, popular
 * searches and the idle discovery picks. Tapping a station plays it.
 */
@Composable
fun StationsSearchScreen(
    navController: NavController,
    navigateWithInterstitial: (String) -> Unit,
    viewModel: StationsSearchViewModel,
    onFavoriteStationClick: () -> Unit,
    radioPlayerViewModel: RadioPlayerViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    openDrawer: () -> Unit,
    api: PCRadioApi,
    initialQuery: String = "",
    stationInfoViewModel: StationInfoViewModel,
    discoveryContent: (@Composable (List<String>) -> Unit)? = null,
    onExternalQueryConsumed: () -> Unit = {},
) {
    val context = LocalContext.current
    val query by viewModel.query.collectAsStateWithLifecycle()
    val results by viewModel.results.collectAsStateWithLifecycle()
    val loading by viewModel.loading.collectAsStateWithLifecycle()
    val error by viewModel.error.collectAsStateWithLifecycle()
    // Kept as State holders rather than delegated values because scrollToTopOnSearch receives the
    // holders themselves.
    val hasSearched = viewModel.hasSearched.collectAsStateWithLifecycle()
    val searchGeneration = viewModel.searchGeneration.collectAsStateWithLifecycle()
    val history by viewModel.history.collectAsStateWithLifecycle()
    val idleDiscovery by viewModel.idleDiscovery.collectAsStateWithLifecycle()
    val favoriteIds by favoriteStationsViewModel.favoriteIds.collectAsStateWithLifecycle()
    // remember without keys reads the locale once, so every load from this screen sends that tag
    // for as long as it stays composed.
    val languageTag = remember { Locale.getDefault().toLanguageTag() }

    // Only force varies: the start-up effect passes false and the popular searches retry passes
    // true.
    fun loadTrending(force: Boolean) = viewModel.loadSearchTrendingQueries(
        countryAbbr = null,
        availabilityCountryAbbr = null,
        force = force,
        resolveCountryByIp = false,
        languageTag = languageTag,
    )

    // Keyed on the view model, so these loads run on first composition and run again only for a
    // different view model instance.
    LaunchedEffect(viewModel) {
        loadTrending(force = false)
        viewModel.loadIdleDiscovery(selectedCountry = null, languageTag = languageTag, force = false)
    }
    // collect stays suspended while the flow is active, so analytics get their own effect instead
    // of holding up the loads above; leaving composition cancels it.
    LaunchedEffect(viewModel) {
        viewModel.searchAnalyticsEvents.collect(StationSearchAnalyticsCollector(context))
    }
    // A query handed over from outside (openHomeSearch) is searched once, then cleared at its source.
    LaunchedEffect(initialQuery) {
        // Nothing runs for blank text. The effect restarts only when initialQuery changes, so
        // clearing it at the source after use lets the same text be sent again later.
        if (initialQuery.isNotBlank()) {
            viewModel.updateQuery(initialQuery)
            viewModel.searchStations(query = initialQuery, force = true)
            onExternalQueryConsumed()
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // addObserver replays events up to the current state, so onSearchScreenForegrounded also runs
    // at once when the screen is already started. StationsSearchObserverDisposable is this
    // effect's result, built from the same owner and observer; its dispose runs when either key
    // changes or the screen leaves composition.
    DisposableEffect(lifecycleOwner, viewModel) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> viewModel.onSearchScreenBackgrounded()
                Lifecycle.Event.ON_START -> viewModel.onSearchScreenForegrounded()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        StationsSearchObserverDisposable(lifecycleOwner, observer)
    }

    // Typing only updates the live query. The search action and the query taps in
    // HomeSearchHistorySection go through here instead, which sets the query and forces a fresh
    // search.
    val searchQuery: (String) -> Unit = { text ->
        viewModel.updateQuery(text)
        viewModel.searchStations(query = text, force = true)
    }
    val listState = rememberLazyListState()
    // The search is active while its bar holds focus.
    var searchActive by remember { mutableStateOf(false) }
    // Plain remember keeps these across recomposition but not across leaving composition. They are
    // passed as objects so scrollToTopOnSearch can read and update them between runs.
    val wasShowingResults = remember { mutableStateOf(false) }
    val feedScrollIndex = remember { mutableIntStateOf(0) }
    val feedScrollOffset = remember { mutableIntStateOf(0) }
    val appliedSearchGeneration = remember { mutableLongStateOf(0L) }
    LaunchedEffect(hasSearched.value, searchGeneration.value) {
        listState.scrollToTopOnSearch(
            hasSearched, wasShowingResults, feedScrollIndex, feedScrollOffset, appliedSearchGeneration, searchGeneration,
        )
    }
    // Readers are notified only when the boolean flips. The count covers every row, history and
    // status rows included. With 20 rows and a last visible index of 17, 17 >= 17 is true. With no
    // rows, 0 >= -3 is true as well, which is why the effect below also checks the results.
    val nearEnd by remember {
        derivedStateOf {
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            last >= listState.layoutInfo.totalItemsCount - 3
        }
    }
    // Keying on the result count makes the effect run again after a page is appended while the end
    // is still in view, so pages keep loading until nearEnd turns false.
    LaunchedEffect(nearEnd, results.size) {
        if (nearEnd && results.isNotEmpty()) viewModel.loadNextPage()
    }

    Surface(modifier = Modifier.fillMaxSize().testTag("stations_search_screen")) {
        // canScrollForward is a lambda, so the layout reads the list when it needs to rather than
        // at this composition. In the bar, typing calls updateLiveQuery, clearing sends it an
        // empty string, only the search action forces a search, and focus sets searchActive.
        SearchHeaderLayout(
            isPinned = shouldPinHomeSearch(query),
            key = searchGeneration.value,
            canScrollForward = { listState.canScrollForward },
            header = {
                StationUniversalSearchBar(
                    query = query,
                    onQueryChanged = { viewModel.updateLiveQuery(it, null) },
                    onSearch = { searchQuery(query) },
                    onClearFocus = {},
                    enabled = true,
                    resetList = { viewModel.updateLiveQuery("", null) },
                    modifier = Modifier
                        .padding(top = StationsSearchLayoutTokens.topContentPadding)
                        .onFocusChanged { searchActive = it.hasFocus },
                )
            },
        ) {
            // Without discoveryContent, the feed and the header are both null and the idle content
            // lives in the results list below. With it, the feed is called with the current
            // history.
            HomeSearchContent(
                query = query,
                discoveryFeed = discoveryContent?.let { feed -> { feed(history) } },
                // Over the feed, the recent and popular searches show under the bar while the
                // search is active and the query is blank; a tap runs the query.
                header = discoveryContent?.let {
                    {
                        HomeSearchHistorySection(
                            viewModel = viewModel,
                            visible = searchActive,
                            query = query,
                            onQueryClick = searchQuery,
                            onRetryPopular = { loadTrending(force = true) },
                        )
                    }
                },
                resultsContent = {
                    LazyColumn(state = listState, modifier = Modifier.fillMaxSize().testTag("stations_search_results")) {
                        if (query.isBlank()) {
                            item {
                                HomeSearchHistorySection(
                                    viewModel = viewModel,
                                    visible = true,
                                    query = query,
                                    onQueryClick = searchQuery,
                                    onRetryPopular = { loadTrending(force = true) },
                                )
                            }
                            item {
                                // Taps arrive as indexes into idleDiscovery. A station plays only
                                // when StationPlayerStateFactory.create returns non-null, and its
                                // context is captured at the tap. A genre name goes through
                                // Uri.encode, so "Rock/Pop" becomes "Rock%2FPop" and stays one
                                // route segment.
                                SearchIdleDiscovery(
                                    state = idleDiscovery,
                                    onStationClick = { index ->
                                        val station = idleDiscovery.stations[index]
                                        StationPlayerStateFactory.create(
                                            station.id, station.name, station.logoUrl ?: "",
                                            station.streamUrl, station.streamUrl2, station.streamUrl3,
                                            station.streamBitrate1Kbps, station.streamBitrate2Kbps, station.streamBitrate3Kbps,
                                        )?.let { radioPlayerViewModel.playStationFromContext(it, viewModel.captureIdlePlaybackContext()) }
                                    },
                                    onGenreClick = { index ->
                                        val genre = idleDiscovery.genres[index]
                                        navigateWithInterstitial("all_stations_subgenres/${genre.id}/${Uri.encode(genre.name)}")
                                    },
                                )
                            }
                        } else {
                            // LazyColumn rejects duplicate keys, so each station id must appear
                            // only once in results.
                            items(results, key = { it.id }) { station ->
                                val isFavorite = station.id in favoriteIds
                                // Adding calls onFavoriteStationClick before addToFavorites.
                                // Playing passes capturePlaybackContext as a lambda, so the
                                // context is built only if playStationFromList calls it. Nothing
                                // plays when toPlaybackStation returns null.
                                StationCard(
                                    station = StationUi(station.id, station.name, station.logo_file_name_url, station.genres.stationGenreSummary { it.name }, station.stream_url_1),
                                    onClick = {
                                        station.toPlaybackStation()?.let { playback ->
                                            radioPlayerViewModel.playStationFromList(playback) { viewModel.capturePlaybackContext() }
                                        }
                                    },
                                    onAddToFavorite = {
                                        onFavoriteStationClick()
                                        favoriteStationsViewModel.addToFavorites(station.id, 0, api, station)
                                    },
                                    isFavorite = isFavorite,
                                    onRemoveFromFavorite = { favoriteStationsViewModel.removeFromFavorites(station.id, api) },
                                )
                            }
                            when {
                                // At most one trailing row is added, and the first match wins:
                                // loading hides an error, and the empty text needs a finished
                                // search. With results empty, no load, no error and hasSearched
                                // false, no row appears.
                                loading -> item(content = { ComposableSingletonsStationsSearchScreen.loadingIndicatorItem() })
                                // The null check does not smart-cast a delegated local, so orEmpty
                                // supplies the non-null message.
                                error != null -> item {
                                    AppInlineError(
                                        message = error.orEmpty(),
                                        modifier = Modifier.padding(16.dp),
                                        onClick = { viewModel.retryLastSearch() },
                                    )
                                }
                                hasSearched.value && results.isEmpty() -> item {
                                    Text(
                                        text = stringResource(R.string.search_no_results),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(top = StationsSearchEmptyStateTokens.topPadding)
                                            .testTag("stations_search_empty"),
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        style = MaterialTheme.typography.bodyLarge,
                                    )
                                }
                            }
                        }
                    }
                },
            )
        }
    }
}

/** The idle picks under the search history: stations first, then genres, each in two columns. */
@Composable
private fun SearchIdleDiscovery(
    state: SearchIdleDiscoveryUiState,
    onStationClick: (Int) -> Unit,
    onGenreClick: (Int) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = SearchBarTokens.outerHorizontalPadding)
            .testTag("search_idle_discovery"),
        verticalArrangement = Arrangement.spacedBy(SearchIdleGridTokens.sectionSpacing),
    ) {
        // The shimmer replaces the picks only while loading with nothing to show. Once hasContent
        // is true, the current picks stay visible during a reload.
        if (state.isLoading && !state.hasContent) {
            SearchTrendingQueriesShimmerBlock()
            return@Column
        }
        // An empty list drops its section. Station genres are joined by commas, so Jazz and Blues
        // read "Jazz, Blues"; genre cards show the station count as text.
        if (state.stations.isNotEmpty()) {
            SearchIdleGrid(
                title = stringResource(R.string.search_idle_stations_title),
                labels = state.stations.map { it.name to it.genres.joinToString(", ") },
                cardHeight = SearchIdleGridTokens.stationCardHeight,
                padding = SearchIdleGridTokens.stationContentPadding,
                onClick = onStationClick,
            )
        }
        if (state.genres.isNotEmpty()) {
            SearchIdleGrid(
                title = stringResource(R.string.search_idle_genres_title),
                labels = state.genres.map { it.name to it.stationsCount.toString() },
                cardHeight = SearchIdleGridTokens.genreCardHeight,
                padding = SearchIdleGridTokens.genreContentPadding,
                onClick = onGenreClick,
            )
        }
    }
}

/**
 * withIndex runs before chunked(2), so a tap reports the label's place in the full list. Five
 * labels give rows (0, 1), (2, 3) and (4), and the last card reports 4. Cards share each row
 * evenly at a fixed height, with one-line ellipsized text.
 */
@Composable
private fun SearchIdleGrid(
    title: String,
    labels: List<Pair<String, String>>,
    cardHeight: androidx.compose.ui.unit.Dp,
    padding: androidx.compose.ui.unit.Dp,
    onClick: (Int) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(SearchIdleGridTokens.gridSpacing)) {
        Text(text = title, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        labels.withIndex().chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(SearchIdleGridTokens.gridSpacing)) {
                row.forEach { (index, label) ->
                    Surface(
                        modifier = Modifier
                            .weight(1f)
                            .height(cardHeight)
                            .clickable { onClick(index) },
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        shape = MaterialTheme.shapes.medium,
                    ) {
                        Column(modifier = Modifier.padding(padding), verticalArrangement = Arrangement.Center) {
                            Text(text = label.first, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleSmall)
                            Spacer(Modifier.size(SearchIdleGridTokens.stationTitleToGenreSpacing))
                            Text(text = label.second, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
                // Without this spacer, the lone card in the last row would take the full width;
                // the spacer keeps it at half width, like the cards above.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}
