/*
 * Builds the home Discover feed with Jetpack Compose. HomeDiscoveryScreen collects state from the
 * feed, catalog, favorites, station-info and player view models. It turns each station action into
 * a callback that checks whether the station is a user station and whether its id parses as an
 * Int, then stacks a lazy list: search slot, optional country prompt, optional network error
 * banner, loading item or feed content, and a bottom spacer. Station details run in one loop: a
 * callback sets a header and an id, an effect loads by id, a bottom sheet shows while the header
 * is set, and dismissing clears both. The private helpers draw skeleton placeholders, the hero
 * card, the quick-action rail and the section chips, whose taps scroll the shared list state.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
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
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.MyLocation
import androidx.compose.material.icons.rounded.Public
import androidx.compose.material.icons.rounded.Radio
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.settings.SetHomeCountryPromptDismissedUseCase
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds
import com.garrorel.pcradio.navigation.buildSettingsRoute
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.NetworkErrorBanner
import com.garrorel.pcradio.ui.components.NetworkErrorUiModel
import com.garrorel.pcradio.ui.components.StationInfoBottomSheet
import com.garrorel.pcradio.ui.components.StationInfoSheetHeader
import com.garrorel.pcradio.ui.home.HomeFeedUiState
import com.garrorel.pcradio.ui.home.HomeFeedViewModel
import com.garrorel.pcradio.ui.home.components.HomeCountryPromptCard
import com.garrorel.pcradio.ui.model.StationUi
import com.garrorel.pcradio.viewmodel.CatalogShowcaseUiState
import com.garrorel.pcradio.viewmodel.CatalogShowcaseViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Colour set for one editorial section: the accent fills the small dot on a section chip, and the
 * other two colours paint that chip's background and text. Values come only from sectionTone.
 */
private data class HomeDiscoveryEditorialTone(
    val accentColor: Color,
    val chipSurfaceColor: Color,
    val chipContentColor: Color,
)

/**
 * Entry composable for the Discover tab. Everything the feed shows comes in as parameters or from
 * the view models' collected flows. The only local state is the category-browser flag, the
 * station-info sheet's header and id, the list scroll state and a coroutine scope. onNavigate
 * defaults to plain navController navigation, so callers can intercept routes. searchBar is
 * optional, and its slot stays in the list even when it is null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeDiscoveryScreen(
    navController: NavController,
    api: PCRadioApi,
    app: PCRadioApp,
    homeFeedViewModel: HomeFeedViewModel,
    catalogShowcaseViewModel: CatalogShowcaseViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    stationInfoViewModel: StationInfoViewModel,
    radioPlayerViewModel: RadioPlayerViewModel,
    setHomeCountryPromptDismissed: SetHomeCountryPromptDismissedUseCase,
    addToFavoritesFolderDialogState: AddToFavoritesFolderDialogHostState,
    uiState: HomeFeedUiState,
    catalogState: CatalogShowcaseUiState,
    networkError: NetworkErrorUiModel?,
    countryPromptTitle: String,
    countryPromptMessage: String,
    countryPromptActionLabel: String,
    countryCode: String,
    showcaseLimit: Int,
    languagesRoute: String,
    topCountryRoute: String,
    isRefreshing: Boolean,
    isCompactLayout: Boolean,
    showEditorialHeader: Boolean,
    onNavigate: (String) -> Unit = { navController.navigate(it) },
    onShowMessage: (String) -> Unit = {},
    searchBar: (@Composable () -> Unit)? = null,
) {
    // Hoisted here so the section chips and the feed list share one scroll position.
    val listState = rememberLazyListState()
    // Scope tied to this composable; dismissing the prompt and starting playback launch into it,
    // so that work is cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Set to true by the category-browse callback passed to the feed content; nothing in this
    // function reads it back.
    var showCategoryBrowser by remember { mutableStateOf(false) }
    val showCountryPrompt by homeFeedViewModel.showCountryPrompt.collectAsState()
    val favoriteIds by favoriteStationsViewModel.favoriteIds.collectAsState()
    val favoriteFolders by favoriteStationsViewModel.folders.collectAsState()
    val preferredLanguages by catalogShowcaseViewModel.preferredLanguages.collectAsState()
    val stationInfoState by stationInfoViewModel.uiState.collectAsState()
    // A non-null header is what shows the info sheet; it is kept apart from the id so the sheet
    // can open before loading finishes.
    var stationInfoHeader by remember { mutableStateOf<StationInfoSheetHeader?>(null) }
    // Key of the loading effect below: setting a new id starts a load, and null loads nothing.
    var stationInfoStationId by remember { mutableStateOf<Int?>(null) }
    val stationInfoSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val recentStations by homeFeedViewModel.recentStations.collectAsState()

    // User stations are never part of the catalog favorites.
    val isFavorite: (StationUi) -> Boolean = { station ->
        !station.isUserStation && station.id.toIntOrNull()?.let { it in favoriteIds } == true
    }
    // Only catalog stations with numeric ids reach the favorites view model; a user station or an
    // id like "abc" does nothing, with no message.
    val onAddToFavorites: (StationUi) -> Unit = { station ->
        if (!station.isUserStation) {
            station.id.toIntOrNull()?.let { stationId ->
                favoriteStationsViewModel.addToFavorites(stationId, api = api)
            }
        }
    }
    // Removes the id via removeFromFavoritesEverywhere; it has the same user-station and
    // numeric-id checks as adding, so both do nothing for the same stations.
    val onRemoveFromFavorites: (StationUi) -> Unit = { station ->
        if (!station.isUserStation) {
            station.id.toIntOrNull()?.let { stationId ->
                favoriteStationsViewModel.removeFromFavoritesEverywhere(stationId, api)
            }
        }
    }
    // Opens the shared folder-picker dialog with the numeric catalog id; the dialog host owns
    // everything after that.
    val onAddToFolder: (StationUi) -> Unit = { station ->
        if (!station.isUserStation) {
            station.id.toIntOrNull()?.let { stationId ->
                addToFavoritesFolderDialogState.open(stationId)
            }
        }
    }
    // Both kinds of station open the new-alarm route with primaryStationId, but the id is built
    // differently for each.
    val onSetAlarm: (StationUi) -> Unit = { station ->
        if (station.isUserStation) {
            // A user station's id is a player id; a non-numeric id becomes 0 before conversion,
            // and localIdFromPlayerId can return null, in which case no navigation happens.
            val localId = UserStationPlaybackIds.localIdFromPlayerId(station.id.toIntOrNull() ?: 0)
            if (localId != null) {
                // The storage id goes into a query string, so it is Uri-encoded; catalog ids below
                // are plain integers and go in unencoded.
                navController.navigate(
                    "alarm_edit/new?primaryStationId=" + Uri.encode(UserStationPlaybackIds.toStorageId(localId)),
                )
            }
        } else {
            station.id.toIntOrNull()?.let { stationId ->
                navController.navigate("alarm_edit/new?primaryStationId=$stationId")
            }
        }
    }
    // Opens station details for catalog stations only; user stations get no sheet.
    val onShowStationInfo: (StationUi) -> Unit = { station ->
        if (!station.isUserStation) {
            station.id.toIntOrNull()?.let { stationId ->
                stationInfoViewModel.reset()
                stationInfoHeader = StationInfoSheetHeader(station.name, station.logoUrl)
                // Changing this key restarts the LaunchedEffect below. Dismissing sets it to null,
                // so tapping the same station again later (e.g. id 42 → null → 42) still triggers
                // a fresh load.
                stationInfoStationId = stationId
            }
        }
    }

    // Kept in a lambda and invoked once below; item keys are fixed strings, so Compose keeps each
    // block's state across recompositions when optional blocks come and go.
    val feedContent: @Composable () -> Unit = {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .testTag("home_feed"),
            state = listState,
        ) {
            // Added even when searchBar is null, so this item is always the first in the list.
            item(key = "search") {
                searchBar?.invoke()
            }
            // showCountryPrompt comes from the feed view model; this item is removed once that
            // flow turns false.
            if (showCountryPrompt) {
                item(key = "country_prompt") {
                    // The action opens settings through buildSettingsRoute(true); the dismiss
                    // handler writes the dismissed flag in the screen scope instead of hiding the
                    // card locally.
                    HomeCountryPromptCard(
                        countryPromptTitle,
                        countryPromptMessage,
                        countryPromptActionLabel,
                        { navController.navigate(buildSettingsRoute(true)) },
                        { scope.launch { setHomeCountryPromptDismissed(true) } },
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = HomeDiscoveryTokens.screenHorizontalPadding),
                    )
                    // The spacer sits inside the same item, so it comes and goes with the card and
                    // leaves no empty gap.
                    Spacer(Modifier.height(HomeDiscoveryTokens.sectionSpacing))
                }
            }
            // The banner appears only while the caller passes a non-null error model; retry goes
            // straight to the feed view model.
            if (networkError != null) {
                item(key = "error") {
                    NetworkErrorBanner(
                        networkError,
                        homeFeedViewModel::retry,
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = HomeDiscoveryTokens.screenHorizontalPadding),
                    )
                    Spacer(Modifier.height(HomeDiscoveryTokens.sectionSpacing))
                }
            }
            // The loading placeholder replaces the feed only on a load that is not a refresh.
            // During a pull refresh (isLoading and isRefreshing both true), the feed stays
            // visible.
            if (uiState.isLoading && !isRefreshing) {
                item(key = "loading") {
                    HomeDiscoveryLoadingState(isCompactLayout)
                }
            } else {
                // Called straight in the list builder, not inside an item block, so it adds its
                // own list entries next to the fixed ones here. Arguments are positional and must
                // match its parameter order.
                HomeDiscoveryContent(
                    uiState,
                    isCompactLayout,
                    showEditorialHeader,
                    catalogState.genres,
                    catalogState.countries,
                    catalogState.languages,
                    catalogState.isLoading,
                    homeFeedViewModel::selectGenre,
                    homeFeedViewModel::refreshSectionContent,
                    { catalogShowcaseViewModel.retry(uiState, countryCode, showcaseLimit, preferredLanguages) },
                    recentStations,
                    { station: StationUi -> scope.launch { radioPlayerViewModel.playStation(app, station, uiState) } },
                    isFavorite,
                    onAddToFavorites,
                    onRemoveFromFavorites,
                    onAddToFolder,
                    onSetAlarm,
                    onShowStationInfo,
                    onNavigate,
                    { onNavigate("catalog/genres") },
                    { onNavigate("catalog/countries") },
                    { onNavigate(languagesRoute) },
                    { onNavigate(topCountryRoute) },
                    { showCategoryBrowser = true },
                )
            }
            // Always the last item, so the last section does not sit against the screen edge.
            item(key = "bottom_spacing") {
                Spacer(Modifier.height(HomeDiscoveryTokens.sectionSpacing))
            }
        }
    }

    // The list is emitted before the sheet, so the sheet draws on top of it.
    feedContent()

    // Loads once an id is set; the sheet shows while a header is set, and dismissing clears both.
    LaunchedEffect(stationInfoStationId) {
        // A null id makes the effect do nothing; that happens on first composition and after
        // dismissal.
        stationInfoStationId?.let { stationInfoViewModel.loadStationInfo(it) }
    }
    // The sheet stays open as long as the header is non-null, whether or not the loaded state has
    // arrived yet.
    stationInfoHeader?.let { header ->
        StationInfoBottomSheet(header, stationInfoState, stationInfoSheetState, {
            // Clearing both header and id, then resetting, means the next open starts a new load
            // even for the same station id.
            stationInfoHeader = null
            stationInfoStationId = null
            stationInfoViewModel.reset()
        })
    }
}

/**
 * Placeholder tile shown while stations load. Each card starts fully transparent and fades to
 * opaque over 200 ms after delayMillis. Callers can pass rising delays to stagger a column of
 * skeletons; a delay of 0 reveals as soon as the effect runs.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class, ExperimentalMaterial3Api::class)
@Composable
private fun HomeDiscoverySkeletonCard(
    modifier: Modifier = Modifier,
    delayMillis: Int = 0,
    isCompact: Boolean = false,
) {
    // One surface colour fills both the card and the placeholder bars inside it.
    val highlightColor = MaterialTheme.colorScheme.surfaceContainerHigh
    var revealed by remember { mutableStateOf(false) }

    // Keyed on delayMillis: a changed delay restarts the wait, but revealed is never set back to
    // false, so a card already shown stays visible.
    LaunchedEffect(delayMillis) {
        delay(delayMillis.toLong())
        revealed = true
    }

    // Animates alpha from 0 to 1 with linear easing once revealed; the label is for animation
    // tooling only.
    val contentAlpha by animateFloatAsState(
        targetValue = if (revealed) 1f else 0f,
        animationSpec = tween(
            durationMillis = 200,
            easing = LinearEasing,
        ),
        label = "home_skeleton_fade_in",
    )

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = HomeDiscoveryTokens.tileSpacing)
            .testTag("showcase_skeleton"),
    ) {
        // The card takes 88% of the available width; its right edge does not reach the full width.
        val widthFraction = 0.88f
        // Compact layout uses the token tile height; the regular layout adds 40 dp to that height.
        Card(
            modifier = Modifier
                .fillMaxWidth(fraction = widthFraction)
                .height(
                    if (isCompact) HomeDiscoveryTokens.stationTileHeight
                    else HomeDiscoveryTokens.stationTileHeight + 40.dp,
                )
                .graphicsLayer { alpha = contentAlpha },
            shape = RoundedCornerShape(HomeDiscoveryTokens.stationTileShape),
            colors = CardDefaults.cardColors(containerColor = highlightColor),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(HomeDiscoveryTokens.tileContentSpacing),
            ) {
                Box(
                    modifier = Modifier
                        .size(HomeDiscoveryTokens.stationLogoSize)
                        .clip(RoundedCornerShape(HomeDiscoveryTokens.stationLogoShape))
                        .background(highlightColor),
                )
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Two bars of 82% and 58% width stand in for a title line and a shorter
                    // subtitle line.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.82f)
                            .height(18.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(highlightColor),
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.58f)
                            .height(14.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(highlightColor),
                    )
                }
            }
        }
    }
}

/**
 * Exact, case-sensitive match: only the title "You may like" gets the nearby/worldwide text; any
 * other title, including an empty one, gets the general prompt.
 */
private fun leadingPrompt(leadingTitle: String): String {
    return if (leadingTitle == "You may like") {
        "Browse below for top radio stations near you and around the world."
    } else {
        "Explore station lineups, nearby finds, and what's worth your next listen."
    }
}

/**
 * Each mode string is both the LazyRow key and the mode sent to onRefreshSectionContent, so modes
 * must stay unique, and they are compared with the current section name.
 */
private val quickActions = listOf(
    HomeQuickAction("recommended", "Trending", Icons.Rounded.AutoAwesome),
    HomeQuickAction("nearby", "Nearby", Icons.Rounded.MyLocation),
    HomeQuickAction("popular", "Popular", Icons.Rounded.Radio),
    HomeQuickAction("top_country", "Top Country", Icons.Rounded.Language),
)

/**
 * Picks a colour set by exact section title. Matching is case-sensitive, so "Top artists" falls to
 * the default set while "Top Artists" gets its own. Any title not listed, including new server
 * titles, uses the final fallback palette.
 */
private fun sectionTone(title: String): HomeDiscoveryEditorialTone = when (title) {
    "Trending now" -> HomeDiscoveryEditorialTone(
        accentColor = Color(0xFF7CC6FF),
        chipSurfaceColor = Color(0xFF12263A),
        chipContentColor = Color(0xFFD8EEFF),
    )
    "Nearby stations" -> HomeDiscoveryEditorialTone(
        accentColor = Color(0xFF71D6A7),
        chipSurfaceColor = Color(0xFF122A21),
        chipContentColor = Color(0xFFCFF6E4),
    )
    "Popular worldwide" -> HomeDiscoveryEditorialTone(
        accentColor = Color(0xFFFFB067),
        chipSurfaceColor = Color(0xFF33200F),
        chipContentColor = Color(0xFFFFE2C3),
    )
    "Top Country" -> HomeDiscoveryEditorialTone(
        accentColor = Color(0xFFB6C2FF),
        chipSurfaceColor = Color(0xFF1B2136),
        chipContentColor = Color(0xFFE0E5FF),
    )
    "Retry needed" -> HomeDiscoveryEditorialTone(
        accentColor = Color(0xFFFFBE72),
        chipSurfaceColor = Color(0xFF402814),
        chipContentColor = Color(0xFFFFE7C6),
    )
    "Popular stations" -> HomeDiscoveryEditorialTone(
        accentColor = Color(0xFFFFC882),
        chipSurfaceColor = Color(0xFF3A2910),
        chipContentColor = Color(0xFFFFE8C9),
    )
    "Top tracks" -> HomeDiscoveryEditorialTone(
        accentColor = Color(0xFFD7C7FF),
        chipSurfaceColor = Color(0xFF281F3A),
        chipContentColor = Color(0xFFE9E0FF),
    )
    "Top Artists" -> HomeDiscoveryEditorialTone(
        accentColor = Color(0xFF9DE6D6),
        chipSurfaceColor = Color(0xFF12261F),
        chipContentColor = Color(0xFFD7FBF0),
    )
    "Genre picks" -> HomeDiscoveryEditorialTone(
        accentColor = Color(0xFFFFA7C6),
        chipSurfaceColor = Color(0xFF34202D),
        chipContentColor = Color(0xFFFFE0EC),
    )
    else -> HomeDiscoveryEditorialTone(
        accentColor = Color(0xFFE0C5FF),
        chipSurfaceColor = Color(0xFF29213C),
        chipContentColor = Color(0xFFF2E7FF),
    )
}

/**
 * Header card at the top of the feed: title with a refresh button, two metric chips built from the
 * counts passed in, a prompt chosen by leadingTitle, and an error panel when hasError is true.
 * onRefresh is wired to both the button and the panel's retry text.
 */
@Composable
private fun HomeHeroCard(
    leadingTitle: String,
    sectionCount: Int,
    totalStationCount: Int,
    hasError: Boolean,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(
        modifier = modifier.fillMaxWidth().testTag("home_hero"),
        shape = RoundedCornerShape(28.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "Discover",
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.weight(1f))
                // The pill shape comes from a 999 dp corner radius, which clamps to half the
                // button height.
                FilledTonalButton(
                    onClick = onRefresh,
                    shape = RoundedCornerShape(999.dp),
                    contentPadding = ButtonDefaults.ContentPadding,
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Refresh,
                        contentDescription = "Refresh Discover",
                    )
                }
            }
            // Each chip sits in a Box with weight 1, so the two share the row's width evenly
            // whatever their label lengths.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Box(
                    modifier = Modifier.weight(1f),
                ) {
                    // Counts are put into the label as they are; 1 gives "1 stations ready", with
                    // no plural handling.
                    HomeMetricChip(icon = Icons.Rounded.Radio, label = "$totalStationCount stations ready")
                }
                Box(
                    modifier = Modifier.weight(1f),
                ) {
                    HomeMetricChip(icon = Icons.Rounded.Public, label = "$sectionCount curated lineups")
                }
            }
            Text(
                text = leadingPrompt(leadingTitle),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The panel is added under the prompt, so the rest of the card stays as it was while
            // it is shown.
            if (hasError) {
                Card(
                    modifier = Modifier.fillMaxWidth().testTag("showcase_banner_error"),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.errorContainer,
                        contentColor = MaterialTheme.colorScheme.onErrorContainer,
                    ),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Text("Some editorial shelves could not be refreshed.", fontWeight = FontWeight.SemiBold)
                        Text(
                            "Available sections stay visible, and you can retry without leaving Discover.",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // Only the label depends on isRefreshing ("Refreshing..." versus "Retry
                        // refresh"); the click handler is attached in both cases.
                        Text(
                            text = if (isRefreshing) "Refreshing..." else "Retry refresh",
                            modifier = Modifier.testTag("showcase_banner_retry").clickable(onClick = onRefresh),
                            style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Pill that shows an icon and a one-line label; fillMaxWidth makes it fill whatever width its
 * parent gives, here a weighted Box.
 */
@Composable
private fun HomeMetricChip(
    icon: ImageVector,
    label: String,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(999.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHighest,
        contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            // Long labels are cut to one line with an ellipsis, so both chips keep the same
            // height.
            Text(
                text = label,
                style = MaterialTheme.typography.labelLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Horizontal rail of the fixed quickActions. A tap asks the caller to load that mode with no
 * category, and the chip matching the current section is highlighted.
 */
@Composable
private fun HomeQuickActionRail(
    selectedGenre: String,
    currentSection: String,
    isRefreshing: Boolean,
    onRefreshSectionContent: (mode: String, category: String?) -> Unit,
    modifier: Modifier = Modifier,
) {
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .testTag("genre_chips_row"),
        contentPadding = PaddingValues(horizontal = HomeDiscoveryTokens.screenHorizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(HomeDiscoveryTokens.chipSpacing),
    ) {
        // A chip is selected only when no genre is picked and the section equals its mode. For
        // example, selectedGenre "" with currentSection "nearby" highlights Nearby, while
        // selectedGenre "jazz" leaves every chip plain.
        items(quickActions, key = { it.mode }) { action ->
            val isSelected = selectedGenre.isBlank() && currentSection == action.mode
            val containerColor = if (isSelected) {
                MaterialTheme.colorScheme.secondaryContainer
            } else {
                MaterialTheme.colorScheme.surfaceContainerHigh
            }
            val content = if (isSelected) {
                MaterialTheme.colorScheme.onSecondaryContainer
            } else {
                MaterialTheme.colorScheme.onSurface
            }

            // enabled = !isRefreshing turns off every chip during a refresh, so a second mode
            // request cannot start mid-refresh.
            Card(
                shape = RoundedCornerShape(999.dp),
                colors = CardDefaults.cardColors(
                    containerColor = containerColor,
                    contentColor = content,
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                enabled = !isRefreshing,
                onClick = { onRefreshSectionContent(action.mode, null) },
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = action.icon,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                    )
                    Column {
                        Text(
                            text = action.title,
                            style = MaterialTheme.typography.labelLarge,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                        )
                        // The subtitle is the mode with only its first character uppercased, e.g.
                        // "top_country" becomes "Top_country" and "nearby" becomes "Nearby".
                        Text(
                            text = action.mode.replaceFirstChar { ch -> ch.uppercase() },
                            style = MaterialTheme.typography.labelSmall,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Jump bar for the feed: one coloured chip per section title that scrolls the shared list,
 * followed by the country filter, which is always shown. Titles are also LazyRow keys, and Compose
 * requires keys to be unique, so duplicate titles are not allowed.
 */
@Composable
private fun HomeSectionNav(
    listState: LazyListState,
    sectionTitles: List<String>,
    selectedGenre: String,
    homeFeedViewModel: HomeFeedViewModel,
    countries: List<PCRadioApi.CountryInfo>,
    currentCountry: String,
) {
    // Scroll animations are suspending, so each chip click launches one in this scope.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // With no titles the chip row is left out entirely, but the country filter below still
        // appears.
        if (sectionTitles.isNotEmpty()) {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = HomeDiscoveryTokens.screenHorizontalPadding),
                horizontalArrangement = Arrangement.spacedBy(HomeDiscoveryTokens.chipSpacing),
            ) {
                // The tone is looked up per title on each composition; sectionTone only builds
                // small colour holders, so this is cheap.
                itemsIndexed(sectionTitles, key = { _, title -> title }) { index, title ->
                    val tone = sectionTone(title)
                    Surface(
                        shape = RoundedCornerShape(999.dp),
                        color = tone.chipSurfaceColor,
                        contentColor = tone.chipContentColor,
                        tonalElevation = 0.dp,
                        modifier = Modifier.clickable {
                            scope.launch {
                                // The target is the chip's index plus 3 in the shared list: the
                                // first chip (index 0) scrolls to item 3 and the third (index 2)
                                // to item 5. This holds only while the entries before the sections
                                // keep that count.
                                listState.animateScrollToItem(3 + index)
                            }
                        },
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // 8 dp accent dot; the 1 dp top padding lowers it slightly inside the
                            // vertically centred row.
                            Box(
                                modifier = Modifier
                                    .padding(top = 1.dp)
                                    .size(8.dp)
                                    .clip(CircleShape)
                                    .background(tone.accentColor),
                            )
                            Text(
                                text = title,
                                style = MaterialTheme.typography.labelLarge,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                }
            }
        }
        // Country changes go straight to the feed view model's applyCountrySelection; this
        // function keeps no selection state of its own.
        HomeCountryContentFilterSection(
            countries = countries,
            selectedGenre = selectedGenre,
            currentCountry = currentCountry,
            onSelectCountry = homeFeedViewModel::applyCountrySelection,
            modifier = Modifier.padding(horizontal = HomeDiscoveryTokens.screenHorizontalPadding),
        )
    }
}
