/*
 * Shows the station-topic catalogue tab as a searchable, sortable, paginated list with pinned
 * topics moved to the top. StationTopicsTab collects state from StationTopicsViewModel and the
 * pinned-card DAO. It runs the load, debounced-search and pinned-snapshot effects, then hands
 * plain values and callbacks to StationTopicsTabContent. The content function chooses between the
 * error, shimmer and list states, asks for more pages based on scroll position, and maps sort
 * labels back to ordering strings. prioritizePinnedStationTopics merges loaded topics with stored
 * snapshots, so pinned rows stay visible even when the current page or search leaves them out.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.dto.StationTopicDto
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.network.NetworkRequestError
import com.garrorel.pcradio.domain.network.NetworkStatus
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.AutoRetryOnNetworkReconnectEffect
import com.garrorel.pcradio.ui.components.CatalogDictionaryKind
import com.garrorel.pcradio.ui.components.CatalogDictionarySortPreferences
import com.garrorel.pcradio.ui.components.CatalogDictionaryToolbar
import com.garrorel.pcradio.ui.components.ContentAwareListItemTokens
import com.garrorel.pcradio.ui.components.FavoriteIcon
import com.garrorel.pcradio.ui.components.NetworkErrorBanner
import com.garrorel.pcradio.ui.components.NetworkErrorScreen
import com.garrorel.pcradio.ui.components.NetworkErrorUiModel
import com.garrorel.pcradio.ui.components.ScrollToTopFab
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.ShimmerAnimationScope
import com.garrorel.pcradio.ui.components.ShimmerBox
import com.garrorel.pcradio.ui.components.StationLogoImage
import com.garrorel.pcradio.ui.components.appTvRemoteActivation
import com.garrorel.pcradio.ui.components.appTvRemoteFocusHighlight
import com.garrorel.pcradio.ui.components.rememberAppPressedContainerColor
import com.garrorel.pcradio.ui.components.rememberAppTransientPressed
import com.garrorel.pcradio.ui.components.rememberNetworkStatus
import com.garrorel.pcradio.ui.components.rememberOpenNetworkSettingsAction
import com.garrorel.pcradio.ui.components.rememberVisibleListShimmerCount
import com.garrorel.pcradio.ui.components.resolveNetworkErrorUiModel
import com.garrorel.pcradio.viewmodel.StationTopicsViewModel
import com.garrorel.pcradio.viewmodel.StationTopicsViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Draws one topic row with its logo, name, optional short description, station count and a
 * favorite toggle. The whole row takes onClick, while the favorite icon has its own
 * onFavoriteClick.
 */
@Composable
internal fun StationTopicListItem(
    dto: StationTopicDto,
    showDivider: Boolean,
    isFavorite: Boolean,
    onFavoriteClick: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Screens 600dp wide or wider get a 72dp logo; narrower screens get 60dp.
    val isTablet = LocalConfiguration.current.screenWidthDp >= 600
    val imageSize = if (isTablet) 72.dp else 60.dp
    // A single interaction source drives the pressed color, the focus highlight and the clickable,
    // so all three respond to the same touch or remote focus.
    val pressInteractionSource = remember { MutableInteractionSource() }
    val isPressed = rememberAppTransientPressed(pressInteractionSource)
    val containerColor = rememberAppPressedContainerColor(isPressed)
    val isFocused by pressInteractionSource.collectIsFocusedAsState()
    // Clipping comes before the background, so the pressed color is drawn inside the rounded 8dp
    // corners.
    val baseModifier = modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(8.dp))
        .background(containerColor)
        .appTvRemoteFocusHighlight(isFocused, AppInteractionTokens.rowShape)
        .appTvRemoteActivation(onClick)

    Column(
        modifier = baseModifier
            .clickable(
                interactionSource = pressInteractionSource,
                indication = ripple(bounded = true),
                onClick = onClick
            )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = 10.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            StationLogoImage(
                logoUrl = dto.imageUrl,
                contentDescription = dto.name,
                modifier = Modifier.size(imageSize),
                shape = RoundedCornerShape(8.dp),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.width(14.dp))

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = dto.name,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    color = MaterialTheme.colorScheme.onSurface
                )
                // A null or blank description is skipped along with its 2dp spacer, so those rows
                // come out shorter.
                val shortDesc = dto.shortDescription?.takeIf { it.isNotBlank() }
                if (shortDesc != null) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = shortDesc,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                Spacer(modifier = Modifier.height(3.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        painterResource(R.drawable.ui_icon_signal_stream_24),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.62f)
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(
                        text = dto.stationCount.toString(),
                        style = MaterialTheme.typography.labelMedium,
                        maxLines = 1,
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f)
                    )
                }
            }

            Spacer(modifier = Modifier.width(10.dp))
            // The content description follows isFavorite, so accessibility announces the action a
            // tap would perform: remove when pinned, add when not.
            FavoriteIcon(
                favorite = isFavorite,
                contentDescription = stringResource(
                    if (isFavorite) R.string.remove_from_favorites_cd else R.string.add_to_favorites_cd
                ),
                onClick = onFavoriteClick
            )
        }
        // The divider sits inside the clickable column, below the row content and within its
        // clipped background.
        if (showDivider) {
            HorizontalDivider(
                color = MaterialTheme.colorScheme.onSurface.copy(
                    alpha = ContentAwareListItemTokens.dividerAlpha
                ),
                thickness = 1.dp
            )
        }
    }
}

/**
 * Placeholder row with the same layout as StationTopicListItem, sized from
 * StationTopicListItemTokens. It is shown while the first page loads and nothing is displayed yet.
 */
@Composable
private fun StationTopicListItemShimmer(
    showDivider: Boolean,
    modifier: Modifier = Modifier
) {
    ShimmerAnimationScope(animationLabel = "station-topic-list-item-shimmer") {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    vertical = 10.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ShimmerBox(
                modifier = Modifier.size(StationTopicListItemTokens.imageSize),
                cornerRadius = 8
            )
            Spacer(modifier = Modifier.width(14.dp))

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                ShimmerBox(
                    modifier = Modifier
                        .fillMaxWidth(0.72f)
                        .height(StationTopicListItemTokens.titleShimmerHeight),
                    cornerRadius = 5
                )
                Spacer(modifier = Modifier.height(8.dp))
                ShimmerBox(
                    modifier = Modifier
                        .fillMaxWidth(0.92f)
                        .height(StationTopicListItemTokens.descriptionShimmerHeight),
                    cornerRadius = 5
                )
                Spacer(modifier = Modifier.height(8.dp))
                ShimmerBox(
                    modifier = Modifier
                        .width(StationTopicListItemTokens.countShimmerWidth)
                        .height(StationTopicListItemTokens.countShimmerHeight),
                    cornerRadius = 5
                )
            }

            Spacer(modifier = Modifier.width(10.dp))
            ShimmerBox(
                modifier = Modifier.size(StationTopicListItemTokens.actionShimmerSize),
                cornerRadius = 12
            )
        }
    }

    if (showDivider) {
        HorizontalDivider(
            color = MaterialTheme.colorScheme.onSurface.copy(
                alpha = ContentAwareListItemTokens.dividerAlpha
            ),
            thickness = 1.dp
        )
    }
}

/**
 * Screen-level entry that wires the view model, the stored sort preference, the pinned-topic
 * database flow and the search state to the stateless content. isActive gates the loading and
 * search effects, so an inactive tab issues no requests.
 */
@Composable
fun StationTopicsTab(
    navController: NavController,
    isActive: Boolean = true
) {
    val context = LocalContext.current
    val app = context.applicationContext as PCRadioApp
    val repository = app.stationRepository
    val languageTag = LocaleUtils.preferredLang(context)
    // The factory is remembered per repository, so recomposition does not build a new one.
    // viewModel() returns the existing instance for the current owner.
    val factory = remember(repository) { StationTopicsViewModelFactory(repository) }
    val viewModel: StationTopicsViewModel = viewModel(factory = factory)

    val topics by viewModel.topics.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val paginationError by viewModel.paginationError.collectAsState()
    val hasMore by viewModel.hasMore.collectAsState()
    val currentSearchQuery by viewModel.searchQuery.collectAsState()
    val currentOrdering by viewModel.selectedOrdering.collectAsState()
    val pinnedFilterCardDao = remember(app) { app.database.pinnedFilterCardDao() }
    // Topic pins are stored as item ids under the "station_topic" type. The list starts empty
    // until the database emits.
    val pinnedTopicIds by pinnedFilterCardDao.observeItemIdsByType("station_topic")
        .collectAsState(initial = emptyList())
    val pinnedTopicIdSet = remember(pinnedTopicIds) { pinnedTopicIds.toSet() }
    // Last known dto for each pinned id. It lets a pinned topic keep its row when the loaded page
    // or search result no longer contains it.
    val pinnedTopicSnapshots = remember { mutableStateMapOf<Int, StationTopicDto>() }
    // The state map instance never changes, so a toMap() copy serves as the remember key. Reading
    // it also subscribes this composition to map edits, so any snapshot change recomputes the
    // display list.
    val topicsForDisplay = remember(topics, pinnedTopicIds, pinnedTopicSnapshots.toMap()) {
        prioritizePinnedStationTopics(
            topics = topics,
            pinnedTopicIds = pinnedTopicIds,
            pinnedTopicSnapshots = pinnedTopicSnapshots
        )
    }
    val networkStatus = rememberNetworkStatus()
    val onOpenNetworkSettings = rememberOpenNetworkSettingsAction()
    // Both error models depend only on current connectivity: offline gives NoConnection, and
    // otherwise a ServerError. The view model's error values only decide whether a model exists at
    // all.
    val connectionError = if (networkStatus is NetworkStatus.Unavailable) {
        NetworkRequestError.NoConnection
    } else {
        NetworkRequestError.ServerError(code = 0)
    }
    val startupErrorUiModel = error?.let { resolveNetworkErrorUiModel(connectionError) }
    val paginationErrorUiModel = paginationError?.let { resolveNetworkErrorUiModel(connectionError) }

    val sortPreferences = remember(context) { CatalogDictionarySortPreferences(context) }
    // This is read once per preferences object. Later changes go through onOrderingSelected, which
    // writes both the preferences and the view model, so the activation effect reads the
    // preferences again.
    val persistedOrdering = remember(sortPreferences) {
        sortPreferences.getOrdering(
            CatalogDictionaryKind.Collections
        )
    }

    // Toolbar state survives configuration changes through rememberSaveable.
    // lastExecutedSearchRequest uses plain remember, so after a restore it is null and the
    // debounce effect issues the search again.
    var isSearchActive by rememberSaveable { mutableStateOf(false) }
    var searchQuery by rememberSaveable { mutableStateOf(currentSearchQuery) }
    var lastExecutedSearchRequest by remember { mutableStateOf<String?>(null) }
    var isMenuExpanded by rememberSaveable { mutableStateOf(false) }

    val sortDefaultLabel = stringResource(R.string.sort_default)
    val sortAlphaAzLabel = stringResource(R.string.sort_alpha_az)
    val sortAlphaZaLabel = stringResource(R.string.sort_alpha_za)
    val sortByStationCountLabel = stringResource(R.string.sort_by_station_count)
    val scope = rememberCoroutineScope()

    // Leaves search mode, closes the menu and clears the local text. The view model is told to
    // search "" only if it still holds a non-blank query, which avoids a needless reload.
    fun closeSearch() {
        isSearchActive = false
        isMenuExpanded = false
        searchQuery = ""
        lastExecutedSearchRequest = null
        if (currentSearchQuery.isNotBlank()) {
            viewModel.search("")
        }
    }

    // Runs on submit without waiting for the debounce. Because the key is recorded first, the
    // pending debounce effect sees the same "ordering|query" key and skips a duplicate call.
    // Example: ordering "name" and text " jazz " give the key "name|jazz".
    fun executeSearchImmediately() {
        val query = searchQuery.trim()
        if (query.isBlank()) return
        lastExecutedSearchRequest = "$currentOrdering|$query"
        viewModel.search(query)
    }

    // Snapshot pinned topics so they can still be shown when missing from the loaded list; drop unpinned ones.
    LaunchedEffect(pinnedTopicIds, topics) {
        // Only pinned ids found in the currently loaded topics refresh their snapshot. A pinned id
        // missing from this list keeps whatever snapshot it had before.
        val topicsById = topics.associateBy { it.id }
        pinnedTopicIds.forEach { id ->
            topicsById[id]?.let { dto ->
                pinnedTopicSnapshots[id] = dto
            }
        }
        // Keys are copied with toList() before removal, so the map is not modified while it is
        // being iterated. pinnedTopicIdSet comes from the same pinnedTopicIds that keyed this run,
        // so both agree.
        pinnedTopicSnapshots.keys
            .toList()
            .filter { id -> id !in pinnedTopicIdSet }
            .forEach { staleId -> pinnedTopicSnapshots.remove(staleId) }
    }

    // Runs when the tab becomes active, or when the language or the stored ordering changes.
    // Preferences are read again here rather than using persistedOrdering. Ordering is set before
    // loadInitial, so the first request already uses it.
    LaunchedEffect(isActive, languageTag, persistedOrdering) {
        if (!isActive) return@LaunchedEffect
        viewModel.setOrdering(sortPreferences.getOrdering(CatalogDictionaryKind.Collections))
        viewModel.loadInitial(language = languageTag)
    }

    // Each keystroke changes searchQuery and restarts this effect, which cancels the previous
    // coroutine during its delay. Only a pause of 300ms lets a search through.
    LaunchedEffect(isActive, isSearchActive, searchQuery, currentOrdering) {
        if (!isActive || !isSearchActive) return@LaunchedEffect
        val trimmed = searchQuery.trim()
        // Clearing the field while search stays open returns the view model to the unfiltered
        // list, but only if it was holding a query.
        if (trimmed.isBlank()) {
            lastExecutedSearchRequest = null
            if (currentSearchQuery.isNotBlank()) {
                viewModel.search("")
            }
            return@LaunchedEffect
        }

        // Debounce typing before searching.
        delay(300L)
        // Ordering is part of the key, so choosing a new sort while a query is active re-runs the
        // search with the same text. Example: "name|rock" followed by "-name|rock" differ, so the
        // second one triggers a call.
        val requestKey = "$currentOrdering|$trimmed"
        if (requestKey != lastExecutedSearchRequest) {
            lastExecutedSearchRequest = requestKey
            viewModel.search(trimmed)
        }
    }

    // While search is open, the system back action closes search instead of leaving the screen.
    BackHandler(enabled = isSearchActive) {
        closeSearch()
    }

    // The reconnect retry is armed only when the first load failed, nothing is displayed and no
    // load is running. It then forces a fresh initial load.
    AutoRetryOnNetworkReconnectEffect(enabled = startupErrorUiModel != null && topics.isEmpty() && !isLoading) {
        viewModel.loadInitial(language = languageTag, force = true)
    }

    // The content receives topicsForDisplay rather than the raw topics, so pinned rows come first.
    // hasSearchQuery reflects the query the view model has applied, not the text being typed.
    // Resetting clears the text but keeps search open, unlike closeSearch. Choosing a sort writes
    // the preference before updating the view model.
    StationTopicsTabContent(
        topics = topicsForDisplay,
        isLoading = isLoading,
        errorUiModel = startupErrorUiModel,
        paginationErrorUiModel = paginationErrorUiModel,
        hasMore = hasMore,
        isSearchActive = isSearchActive,
        query = searchQuery,
        hasSearchQuery = currentSearchQuery.isNotBlank(),
        ordering = currentOrdering,
        sortDefaultLabel = sortDefaultLabel,
        sortByCountLabel = sortByStationCountLabel,
        sortByAzLabel = sortAlphaAzLabel,
        sortByZaLabel = sortAlphaZaLabel,
        isMenuExpanded = isMenuExpanded,
        onActivateSearch = { isSearchActive = true },
        onCloseSearch = ::closeSearch,
        onSortMenuClick = { isMenuExpanded = true },
        onSortMenuDismiss = { isMenuExpanded = false },
        onSearchQueryChanged = { searchQuery = it },
        onSearch = ::executeSearchImmediately,
        onResetSearch = {
            searchQuery = ""
            lastExecutedSearchRequest = null
            if (currentSearchQuery.isNotBlank()) {
                // The reset path only calls the view model when a non-blank query was applied;
                // otherwise it just clears local state.
                viewModel.search("")
            }
        },
        onOrderingSelected = { ordering ->
            isMenuExpanded = false
            sortPreferences.setOrdering(
                CatalogDictionaryKind.Collections,
                ordering
            )
            viewModel.setOrdering(ordering)
        },
        onRetry = { viewModel.loadInitial(language = languageTag, force = true) },
        onOpenNetworkSettings = onOpenNetworkSettings,
        onLoadNextPage = { viewModel.loadNextPage() },
        onRetryNextPage = { viewModel.retryNextPage() },
        isTopicPinned = { topic -> topic.id in pinnedTopicIdSet },
        onToggleTopicPinned = { topic ->
            scope.launch(Dispatchers.IO) {
                // Runs on Dispatchers.IO because it works with the DAO. It receives the pin set
                // and snapshot map as they stood when this lambda was created.
                togglePinnedTopic(
                    pinnedTopicIdSet = pinnedTopicIdSet,
                    topic = topic,
                    pinnedFilterCardDao = pinnedFilterCardDao,
                    pinnedTopicSnapshots = pinnedTopicSnapshots,
                    context = context
                )
            }
        },
        onTopicClick = { topic ->
            val route = buildCatalogFilteredStationsRoute(
                filterType = "station_topic",
                filterId = topic.id,
                filterName = topic.name,
                page = topic.stationCount,
                returnRoute = "all_stations_topics"
            )
            navController.navigate(route)
        }
    )
}

/**
 * Stateless renderer: every value comes in as a parameter and every user action goes out through a
 * callback. The only state it keeps is the list scroll position and the shimmer count.
 */
@Composable
fun StationTopicsTabContent(
    topics: List<StationTopicDto>,
    isLoading: Boolean,
    errorUiModel: NetworkErrorUiModel?,
    paginationErrorUiModel: NetworkErrorUiModel?,
    hasMore: Boolean,
    isSearchActive: Boolean,
    query: String,
    hasSearchQuery: Boolean,
    ordering: String,
    sortDefaultLabel: String,
    sortByCountLabel: String,
    sortByAzLabel: String,
    sortByZaLabel: String,
    isMenuExpanded: Boolean,
    onActivateSearch: () -> Unit,
    onCloseSearch: () -> Unit,
    onSortMenuClick: () -> Unit,
    onSortMenuDismiss: () -> Unit,
    onSearchQueryChanged: (String) -> Unit,
    onSearch: () -> Unit,
    onResetSearch: () -> Unit,
    onOrderingSelected: (String) -> Unit,
    onRetry: () -> Unit,
    onOpenNetworkSettings: () -> Unit,
    onLoadNextPage: () -> Unit,
    onRetryNextPage: () -> Unit,
    isTopicPinned: (StationTopicDto) -> Boolean,
    onToggleTopicPinned: (StationTopicDto) -> Unit,
    onTopicClick: (StationTopicDto) -> Unit
) {
    val listState = rememberLazyListState()
    // The shimmer count is derived from how many rows of the estimated item height fit on screen,
    // capped at 12.
    val shimmerCount = rememberVisibleListShimmerCount(
        itemHeight = StationTopicListItemTokens.estimatedHeight,
        maxCount = 12
    )

    // Unknown ordering strings fall back to the default label. Both "-stations_count" and
    // "stations_count" show the count label.
    val currentSortLabel = when (ordering) {
        "sort_order" -> sortDefaultLabel
        "-stations_count", "stations_count" -> sortByCountLabel
        "name" -> sortByAzLabel
        "-name" -> sortByZaLabel
        else -> sortDefaultLabel
    }

    // This list order is the order the sort menu shows.
    val sortOptions = listOf(
        sortDefaultLabel,
        sortByCountLabel,
        sortByAzLabel,
        sortByZaLabel
    )

    // snapshotFlow re-checks the paging condition whenever the scroll layout changes.
    // distinctUntilChanged makes onLoadNextPage fire on a false-to-true change, not on every
    // frame. The effect restarts when topics.size, isLoading or hasMore change, and the new
    // collector's first true value fires again. That lets another page load if the user is still
    // near the end.
    LaunchedEffect(listState, topics.size, isLoading, hasMore) {
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            shouldLoadNextPageForLazyLayout(
                layoutInfo.visibleItemsInfo.lastOrNull()?.index,
                layoutInfo.totalItemsCount,
                3,
                topics.isNotEmpty(),
                isLoading,
                hasMore
            )
        }
            .distinctUntilChanged()
            .collect { shouldLoad ->
                if (shouldLoad) {
                    onLoadNextPage()
                }
            }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        val searchHint = stringResource(R.string.station_topics_search_hint)
        CatalogDictionaryToolbar(
            searchActive = isSearchActive,
            query = query,
            sortLabel = currentSortLabel,
            sortOptions = sortOptions,
            selectedSortOption = currentSortLabel,
            showSortMenu = isMenuExpanded,
            placeholder = searchHint,
            searchEnabled = hasSearchQuery,
            onActivateSearch = onActivateSearch,
            onCloseSearch = onCloseSearch,
            onQueryChanged = onSearchQueryChanged,
            onSearch = onSearch,
            onResetSearch = onResetSearch,
            onSortMenuClick = onSortMenuClick,
            onSortMenuDismiss = onSortMenuDismiss,
            onSortOptionSelected = { selectedLabel ->
                val selectedOrdering = when (selectedLabel) {
                    // Labels map back by string equality. The count label and any unmatched label
                    // give "-stations_count", so a count sort is always sent descending.
                    sortDefaultLabel -> "sort_order"
                    sortByAzLabel -> "name"
                    sortByZaLabel -> "-name"
                    else -> "-stations_count"
                }
                onOrderingSelected(selectedOrdering)
            }
        )

        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            val contentPaddingHorizontal = SearchBarTokens.outerHorizontalPadding
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .testTag("station_topics_tab_root"),
                state = listState,
                contentPadding = PaddingValues(
                    start = contentPaddingHorizontal,
                    top = 8.dp,
                    end = contentPaddingHorizontal,
                    bottom = 24.dp
                ).withRootContentBottomInset()
            ) {
                // The full-screen error replaces the list only when nothing is loaded. When topics
                // exist, a startup error is not shown here, and only the pagination banner can
                // appear.
                if (errorUiModel != null && topics.isEmpty()) {
                    item(key = "network_error") {
                        NetworkErrorScreen(
                            uiModel = errorUiModel,
                            onRetryClick = onRetry,
                            onOpenSettingsClick = onOpenNetworkSettings,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                } else if (isLoading && topics.isEmpty()) {
                    // Every shimmer except the last has a divider. The first is tagged
                    // "station_topics_loading" and the others add their index, for example
                    // "station_topics_loading_2".
                    items(shimmerCount) { index ->
                        StationTopicListItemShimmer(
                            showDivider = index < shimmerCount - 1,
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag(
                                    if (index == 0) {
                                        "station_topics_loading"
                                    } else {
                                        "station_topics_loading_$index"
                                    }
                                )
                        )
                    }
                } else {
                    // Rows are keyed by topic id, so a topic moved into the pinned block keeps its
                    // row identity.
                    items(
                        count = topics.size,
                        key = { index -> topics[index].id }
                    ) { index ->
                        val item = topics[index]
                        StationTopicListItem(
                            dto = item,
                            showDivider = index < topics.size - 1,
                            isFavorite = isTopicPinned(item),
                            onFavoriteClick = { onToggleTopicPinned(item) },
                            onClick = { onTopicClick(item) }
                        )
                    }

                    // The footer loading row appears only while a later page loads. An initial
                    // load with no topics uses the shimmer branch instead.
                    if (isLoading && topics.isNotEmpty()) {
                        item(key = "loading", content = ComposableSingletonsStationTopicsTab.loadingItem)
                    }

                    if (paginationErrorUiModel != null) {
                        item(key = "pagination_error") {
                            NetworkErrorBanner(
                                uiModel = paginationErrorUiModel,
                                onRetryClick = onRetryNextPage,
                                modifier = Modifier.padding(vertical = 8.dp)
                            )
                        }
                    }

                    // Reached only with no startup error and no load running, so an empty result,
                    // such as a search with no matches, shows the empty row.
                    if (!isLoading && topics.isEmpty()) {
                        item(key = "empty", content = ComposableSingletonsStationTopicsTab.emptyItem)
                    }
                }
            }

            // The button floats over the bottom-end corner of the list inside the Box.
            ScrollToTopFab(
                listState = listState,
                modifier = Modifier.align(Alignment.BottomEnd),
                16.dp
            )
        }
    }
}

/**
 * Returns the pinned topics in pin order, followed by the remaining loaded topics in their
 * original order. Example: topics [A(1), B(2), C(3)], pins [3, 9] and snapshots {9: X} give [C, X,
 * A, B]. A pinned id found in neither the list nor the snapshots is dropped.
 */
fun prioritizePinnedStationTopics(
    topics: List<StationTopicDto>,
    pinnedTopicIds: List<Int>,
    pinnedTopicSnapshots: Map<Int, StationTopicDto>
): List<StationTopicDto> {
    // With no pins, the same list instance is returned unchanged.
    if (pinnedTopicIds.isEmpty()) return topics

    val byId = topics.associateBy { it.id }
    // A freshly loaded dto takes priority over its stored snapshot, so pinned rows show current
    // data when it is available.
    val pinnedTopics = pinnedTopicIds.mapNotNull { topicId ->
        byId[topicId] ?: pinnedTopicSnapshots[topicId]
    }

    // The set is built from the resolved dtos' own ids, so a pinned topic already in the loaded
    // list is not repeated below the pinned block.
    val pinnedIdSet = pinnedTopics.map { it.id }.toSet()
    return pinnedTopics + topics.filter { it.id !in pinnedIdSet }
}
