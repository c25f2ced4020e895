/*
 * Builds the home discovery screen. It collects state from the home feed, catalog showcase,
 * favorites and station-info view models and from settings flows, then decides which sections to
 * show. The section list is built twice, once as plain keys and once as LazyColumn items, in the
 * same order. That way a visible item index can be turned back into a section key, and a
 * snapshotFlow hands those keys to HomeSectionsCollector. Pure helpers build catalog routes,
 * choose genre shortcuts and the lead section, and remove duplicate recent stations from
 * recommendation blocks. A station tap goes through playStation, which builds a player state and
 * plays it with that section's stations as the queue.
 */
package com.garrorel.pcradio.ui.screens

import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.dto.UserStationHistoryDto
import com.garrorel.pcradio.data.home.NetworkHomeDirectoryPreviewRepository
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.data.network.AvailabilityCountryContext
import com.garrorel.pcradio.domain.catalog.CatalogCountryPreview
import com.garrorel.pcradio.domain.catalog.CatalogGenrePreview
import com.garrorel.pcradio.domain.catalog.CatalogLanguagePreview
import com.garrorel.pcradio.domain.home.ExpandHomeDirectoriesUseCase
import com.garrorel.pcradio.domain.network.ObserveNetworkStatusUseCase
import com.garrorel.pcradio.domain.network.ResolveNetworkRequestErrorUseCase
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.ObserveHomeCountryPromptDismissedUseCase
import com.garrorel.pcradio.domain.settings.SetHomeCountryPromptDismissedUseCase
import com.garrorel.pcradio.domain.userstations.UserStationPlaybackIds
import com.garrorel.pcradio.navigation.Screen
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.StationPlayerStateFactory
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHost
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.CountryFlag
import com.garrorel.pcradio.ui.components.GenreArtwork
import com.garrorel.pcradio.ui.components.GenreChip
import com.garrorel.pcradio.ui.components.NetworkErrorBanner
import com.garrorel.pcradio.ui.components.NetworkErrorUiModel
import com.garrorel.pcradio.ui.components.ShimmerAnimationScope
import com.garrorel.pcradio.ui.components.ShimmerBox
import com.garrorel.pcradio.ui.components.StationInfoBottomSheet
import com.garrorel.pcradio.ui.components.StationInfoSheetHeader
import com.garrorel.pcradio.ui.components.appSelectionListItemPress
import com.garrorel.pcradio.ui.components.rememberAddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.resolveNetworkErrorUiModel
import com.garrorel.pcradio.ui.home.HomeBrowseDirectorySection
import com.garrorel.pcradio.ui.home.HomeDiscoveryShortcut
import com.garrorel.pcradio.ui.home.HomeDiscoveryShortcuts
import com.garrorel.pcradio.ui.home.HomeFeedBlockUi
import com.garrorel.pcradio.ui.home.HomeFeedContextEffect
import com.garrorel.pcradio.ui.home.HomeFeedCountryUi
import com.garrorel.pcradio.ui.home.HomeFeedGenreUi
import com.garrorel.pcradio.ui.home.HomeFeedUiState
import com.garrorel.pcradio.ui.home.HomeFeedViewModel
import com.garrorel.pcradio.ui.home.HomeFeedViewModelFactory
import com.garrorel.pcradio.ui.home.HomeLocalRadioSection
import com.garrorel.pcradio.ui.home.HomeSectionLoadState
import com.garrorel.pcradio.ui.home.HomeSectionTitle
import com.garrorel.pcradio.ui.home.HomeSectionTitleTokens
import com.garrorel.pcradio.ui.home.buildFilteredStationsRoute
import com.garrorel.pcradio.ui.home.components.HomeCountryPromptCard
import com.garrorel.pcradio.ui.home.components.LocalRadioRowShimmer
import com.garrorel.pcradio.ui.home.homePreviewCapacity
import com.garrorel.pcradio.ui.home.resolveHomePrimaryGenres
import com.garrorel.pcradio.ui.home.resolveHomeSectionActionChipBorderColor
import com.garrorel.pcradio.ui.home.resolveHomeSectionActionChipContainerColor
import com.garrorel.pcradio.ui.model.StationUi
import com.garrorel.pcradio.ui.model.toPlaybackStation
import com.garrorel.pcradio.ui.theme.appDiscoveryTypography
import com.garrorel.pcradio.viewmodel.CatalogShowcaseUiState
import com.garrorel.pcradio.viewmodel.CatalogShowcaseViewModel
import com.garrorel.pcradio.viewmodel.CatalogShowcaseViewModelFactory
import com.garrorel.pcradio.viewmodel.FavoriteStationUi
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

// The main home screen composable: it wires view models, feed state, side effects,
// the list of sections and the sheets.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeDiscoveryScreen(
    navController: NavController,
    onRouteSelected: (String) -> Unit = { route -> navController.navigate(route) },
    radioPlayerViewModel: RadioPlayerViewModel,
    stationInfoViewModel: StationInfoViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    initialSessionGenreId: Int? = null,
    sessionKey: Int? = null,
    onSessionRouteCandidateChange: (String) -> Unit = {},
    onBrowse: ((String, String) -> Unit)? = null,
    showScaffold: Boolean = true,
) {
    // The context supplies both the application object and the preferred language read below.
    val context = LocalContext.current
    // Saveable state, so an open country picker stays open after the state is saved and restored.
    var showDefaultCountryPicker by rememberSaveable { mutableStateOf(false) }
    // The cast requires the application class to be PCRadioApp. Any other class throws a
    // ClassCastException here.
    val app = context.applicationContext as PCRadioApp
    // Remembered without keys, so the api instance is read once while this composable stays in
    // composition.
    val api = remember { app.api }
    // Read again on every recomposition. It feeds the feed context effect, the visibility effect's
    // keys and the browse-directory key, so a language change reaches all three.
    val lang = LocaleUtils.preferredLang(context)
    // The factory is remembered per app instance. viewModel() only uses it when no
    // HomeFeedViewModel exists yet in the current store owner.
    val homeFeedFactory = remember(app) {
        HomeFeedViewModelFactory(
            app.homeFeedRepository,
            ObserveNetworkStatusUseCase(app.networkStatusRepository),
            ResolveNetworkRequestErrorUseCase(),
        )
    }
    // Scoped to the current ViewModelStoreOwner, so the feed state outlives recomposition and
    // configuration changes.
    val homeFeedViewModel: HomeFeedViewModel = viewModel(factory = homeFeedFactory)
    // Reading .value directly makes this composable recompose on every uiState emission.
    // Lifecycle-aware collection pauses while the lifecycle is below STARTED.
    val homeFeedState = homeFeedViewModel.uiState.collectAsStateWithLifecycle().value
    // The catalog view model gets a directory-expansion use case that is backed by the station
    // repository. It is remembered per app just like the feed factory.
    val catalogFactory = remember(app) {
        CatalogShowcaseViewModelFactory(
            app.catalogShowcaseRepository,
            ExpandHomeDirectoriesUseCase(
                NetworkHomeDirectoryPreviewRepository(app.stationRepository),
            ),
        )
    }
    val catalogViewModel: CatalogShowcaseViewModel = viewModel(factory = catalogFactory)
    val catalogState = catalogViewModel.uiState.collectAsStateWithLifecycle().value
    // The flow is created once per app and is only passed on to HomeFeedContextEffect, which
    // observes it.
    val defaultCountry = remember(app) {
        ObserveDefaultCountryUseCase(app.settingsRepository).invoke()
    }
    // Takes whatever homePreviewCapacity(72) returns, with a floor of 12. A result of 8 gives 12,
    // and a result of 20 gives 20.
    val directoryPreviewCapacity = maxOf(12, homePreviewCapacity(72))
    // The feed's own preview size uses homePreviewCapacity's default argument and has no floor.
    val feedPreviewCapacity = homePreviewCapacity()
    // Passes the feed view model everything that defines the feed context: default country,
    // availability country, language and preview size.
    HomeFeedContextEffect(
        homeFeedViewModel,
        defaultCountry,
        NetworkModule.availabilityCountryContext,
        lang,
        feedPreviewCapacity,
    )
    // The State object is kept as well as its value. Handing the State to the collector lets it
    // read the current country when it runs, not the value from when the effect launched.
    val availabilityCountryState = NetworkModule.availabilityCountryContext.collectAsStateWithLifecycle()
    val availabilityCountry by availabilityCountryState
    val promptDismissedFlow = remember(app) {
        ObserveHomeCountryPromptDismissedUseCase(app.settingsRepository).invoke()
    }
    // Until the settings flow emits, the prompt counts as not dismissed.
    val promptDismissed by promptDismissedFlow.collectAsStateWithLifecycle(initialValue = false)
    // Invoked from a coroutine launched by the prompt's dismiss button.
    val setPromptDismissed = remember(app) {
        SetHomeCountryPromptDismissedUseCase(app.settingsRepository)
    }
    // The ids decide the favorite star and the toggle direction in the callbacks below.
    val favoriteIds by favoriteStationsViewModel.favoriteIds.collectAsStateWithLifecycle()
    // Full favorite entries feed the favorites rail through buildHomeFavoriteStations.
    val favoritesUi by favoriteStationsViewModel.favoritesUi.collectAsStateWithLifecycle()
    // Folders are only passed to the add-to-folder dialog host.
    val folders by favoriteStationsViewModel.folders.collectAsStateWithLifecycle()
    val stationInfoState by stationInfoViewModel.uiState.collectAsStateWithLifecycle()
    // skipPartiallyExpanded makes the station info sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // One list state is shared by the LazyColumn and the visibility effect, so both see the same
    // scroll position.
    val listState = rememberLazyListState()
    // openAddToFavoritesDialog opens this host state with a numeric station id.
    val addToFavoritesDialogState = rememberAddToFavoritesFolderDialogHostState(
        favoriteStationsViewModel,
        api,
    )
    // A non-null header is what shows the info sheet. The selected id separately triggers the info
    // load.
    var stationHeader by remember { mutableStateOf<StationInfoSheetHeader?>(null) }
    var selectedStationId by remember { mutableStateOf<Int?>(null) }

    // Station ids are strings. toIntOrNull gives null for a non-numeric id, so such stations are
    // looked up as null.
    val isFavoriteStation = { station: StationUi -> station.id.toIntOrNull() in favoriteIds }
    // The current membership decides the direction: a favorite is removed, anything else is added.
    // Non-numeric ids do nothing.
    val onToggleFavorite: (StationUi) -> Unit = { station ->
        station.id.toIntOrNull()?.let { id ->
            if (id in favoriteIds) favoriteStationsViewModel.removeFromFavorites(id, api)
            else favoriteStationsViewModel.addToFavorites(id, api = api)
        }
    }
    // Only ever removes, whatever the current state. Non-numeric ids are ignored.
    val onRemoveFavorite: (StationUi) -> Unit = { station ->
        station.id.toIntOrNull()?.let { favoriteStationsViewModel.removeFromFavorites(it, api) }
    }
    // The dialog only opens for stations whose id parses as an Int.
    val openAddToFavoritesDialog: (StationUi) -> Unit = { station ->
        station.id.toIntOrNull()?.let(addToFavoritesDialogState::open)
    }
    // reset() runs first so the previous station's info is never shown under the new header.
    // Setting the id starts the load effect below, and setting the header shows the sheet.
    val openStationInfo = { station: StationUi ->
        stationInfoViewModel.reset()
        selectedStationId = station.id.toIntOrNull()
        stationHeader = StationInfoSheetHeader(station.name, station.logoUrl)
    }

    // Keyed on both values, so a new sessionKey with the same genre id resets the genre again. A
    // null genre id leaves the feed alone.
    LaunchedEffect(initialSessionGenreId, sessionKey) {
        // Only a session that arrives with a genre id clears the feed's genre selection.
        if (initialSessionGenreId != null) {
            homeFeedViewModel.resetGenre()
        }
    }
    // Runs once each time the screen enters composition and reports the home route as the
    // session's route candidate.
    LaunchedEffect(Unit) {
        onSessionRouteCandidateChange(Screen.Home.route)
    }
    // Also runs once per entry into composition. Folder loading is started before the favorites
    // refresh.
    LaunchedEffect(Unit) {
        favoriteStationsViewModel.loadFolders()
        favoriteStationsViewModel.refreshFavoritesIfChanged(api)
    }
    // Keyed on the id, so tapping the same station twice without closing the sheet does not
    // reload. Closing sets the id to null, so reopening that station loads again.
    LaunchedEffect(selectedStationId) {
        selectedStationId?.let { id ->
            stationInfoViewModel.loadStationInfo(id)
        }
    }
    // Only the feed's error drives the top banner. Catalog errors are not part of it.
    val catalogError = homeFeedState.error
    val homeErrorModel = catalogError?.let { resolveNetworkErrorUiModel(it) }
    // Recomputed only when the favorites list instance changes.
    val favoriteStations = remember(favoritesUi) {
        buildHomeFavoriteStations(favoritesUi)
    }
    // Content counts as present if any block has a station or recent stations exist. A reload with
    // content therefore keeps showing it instead of the loading skeleton.
    val hasDiscoveryContent = hasHomeDiscoveryFeedContent(homeFeedState)
    // In genre mode only search, prompt, error and bottom spacing are listed. Every discovery
    // section is left out.
    val genreMode = homeFeedState.mode == "genre"
    // The prompt needs a finished load, no feed country and no dismissal. It stays hidden during a
    // reload even when no country is set.
    val showCountryPrompt = !homeFeedState.isLoading &&
        homeFeedState.hasLoaded &&
        homeFeedState.country == null &&
        !promptDismissed
    // The strings are resolved here because the LazyListScope builder that uses them is not a
    // composable context.
    val promptMessage = stringResource(R.string.home_country_prompt_discovery_message)
    val promptAction = stringResource(R.string.home_country_prompt_action)
    val promptDismiss = stringResource(R.string.home_country_prompt_dismiss)
    // The recent-stations shimmer appears only when history exists, is loading and has produced no
    // stations yet. Example: hasRecentHistory true, isRecentLoading true, 0 stations gives the
    // shimmer, and 1 station does not.
    val showRecentLoading = !genreMode &&
        homeFeedState.isRecentLoading &&
        homeFeedState.hasRecentHistory &&
        homeFeedState.recentStations.isEmpty()
    // A selected subgenre takes precedence over its parent genre.
    val activeGenreRoute = homeFeedState.selectedSubgenre ?: homeFeedState.selectedGenre
    val selectedGenre = homeFeedState.selectedGenre
    val selectedSubgenre = homeFeedState.selectedSubgenre
    // Keyed on both genre and subgenre, which together decide activeGenreRoute. With no genre
    // selected the route is null.
    val allStationsRoute = remember(selectedGenre, selectedSubgenre) {
        buildGenreCatalogRoute(activeGenreRoute, null)
    }
    // Also keyed on the feed country, because a country turns the route into a genre_country
    // filter.
    val countryAllStationsRoute = remember(selectedGenre, selectedSubgenre, homeFeedState.country) {
        buildGenreCatalogRoute(activeGenreRoute, homeFeedState.country)
    }
    // These keys must match the items emitted by renderHomeDiscoveryScreenSections, in the same
    // order and under the same conditions. A visible index is turned into a key by position, so
    // adding an item on one side only shifts every later key.
    val sectionKeys = buildList {
        add("search")
        if (showCountryPrompt) add("country_prompt")
        if (homeErrorModel != null) add("error")
        if (homeFeedState.isLoading && !hasDiscoveryContent) {
            add("loading")
        } else if (!genreMode) {
            add("genre_shortcuts")
            add("lead")
            add("discovery_shortcuts")
            val popularBlock = homeFeedState.blocks.firstOrNull { it.type == "popular" }
            // The same lead decision the renderer makes, with the same arguments, so both sides
            // agree on whether "popular" appears.
            val leadSection = resolveHomeLeadSection(
                homeFeedState.hasRecentHistory,
                homeFeedState.recentStations.size,
                showRecentLoading,
                popularBlock?.stations?.isNotEmpty() == true,
            )
            // When popular stations lead the feed as StartListening, they are not listed again as
            // a separate popular section.
            if (popularBlock != null &&
                leadSection != HomeLeadSection.StartListening
            ) {
                add("popular")
            }
            if (homeFeedState.hasRecentHistory) add("personalized")
            if (favoriteStations.isNotEmpty()) add("favorites")
            // Checks for a block of type "new", just as the renderer emits its "new" item only
            // when such a block exists.
            if (homeFeedState.blocks.any { it.type == "new" }) add("new")
            add("today")
            add("editor_choice")
            // Six slot keys, genre_slot_0 to genre_slot_5, matching the renderer's repeat(6).
            repeat(6) { add("genre_slot_$it") }
            add("browse_directory")
        }
        add("bottom_spacing")
    }
    // rememberUpdatedState lets the snapshotFlow read the latest key list without restarting the
    // effect whenever the keys change.
    val homeSectionKeys = rememberUpdatedState(sectionKeys)
    // Restarts for a new list state, a new load generation, a change in the loaded or loading
    // flags, or a language change. Each restart cancels the previous collection.
    LaunchedEffect(
        listState,
        homeFeedState.loadGeneration,
        homeFeedState.hasLoaded,
        homeFeedState.isLoading,
        lang,
    ) {
        // Nothing is reported until the feed has loaded and stopped loading. Nothing is reported
        // in genre mode either.
        if (!homeFeedState.hasLoaded || homeFeedState.isLoading || genreMode) return@LaunchedEffect
        // Report the section keys currently on screen (plus the next one) as the list scrolls.
        snapshotFlow {
            // Indices of the items laid out on screen. The list is empty before the first layout.
            val layout = listState.layoutInfo.visibleItemsInfo
            // Example: items 2 to 5 visible with 16 keys gives start 2, end min(6, 15) = 6, so
            // keys 2 to 6 are reported, one past the last visible item.
            val first = layout.firstOrNull()?.index ?: 0
            // With no items laid out, first is 0 and last is -1, so end is 0 and only the first
            // key, "search", is reported.
            val last = layout.lastOrNull()?.index ?: -1
            val keys = homeSectionKeys.value
            // Capping at size keeps the index in range. If start passes end, the range is empty
            // and slice returns an empty list.
            val start = first.coerceAtMost(keys.size)
            // Capped at lastIndex so the extra look-ahead item never runs past the key list. The
            // list always has at least two keys.
            val end = (last + 1).coerceAtMost(keys.lastIndex)
            keys.slice(start..end)
        }
            .distinctUntilChanged()
            .collect(
                HomeSectionsCollector(
                    homeFeedViewModel,
                    catalogViewModel,
                    homeFeedState,
                    lang,
                    directoryPreviewCapacity,
                    availabilityCountryState,
                )
            )
    }

    // The list is built once as a lambda so it can be placed inside or outside the Scaffold.
    val homeContent = @Composable {
        // The shared listState is what makes the visibility effect's indices refer to this list.
        LazyColumn(state = listState) {
            // The callbacks and flags computed above are handed in as they are. The renderer keeps
            // no state of its own.
            renderHomeDiscoveryScreenSections(
                onBrowse = onBrowse,
                showCountryPrompt = showCountryPrompt,
                promptMessage = promptMessage,
                promptAction = promptAction,
                promptDismiss = promptDismiss,
                navController = navController,
                onDismissCountryPrompt = { scope.launch { setPromptDismissed(true) } },
                homeErrorModel = homeErrorModel,
                homeFeedViewModel = homeFeedViewModel,
                homeFeedState = homeFeedState,
                hasDiscoveryContent = hasDiscoveryContent,
                genreMode = genreMode,
                catalogState = catalogState,
                showRecentLoading = showRecentLoading,
                catalogViewModel = catalogViewModel,
                lang = lang,
                availabilityCountry = availabilityCountry,
                directoryPreviewCapacity = directoryPreviewCapacity,
                favoriteStations = favoriteStations,
                app = app,
                radioPlayerViewModel = radioPlayerViewModel,
                isFavoriteStation = isFavoriteStation,
                onToggleFavorite = onToggleFavorite,
                onRemoveFavorite = onRemoveFavorite,
                openAddToFavoritesDialog = openAddToFavoritesDialog,
                openStationInfo = openStationInfo,
                onRouteSelected = onRouteSelected,
                allStationsRoute = allStationsRoute,
                countryAllStationsRoute = countryAllStationsRoute,
                openDefaultCountryPicker = { showDefaultCountryPicker = true },
            )
        }
    }

    // The picker sheet is composed only while the flag is set. Its close callback clears the flag.
    if (showDefaultCountryPicker) {
        DefaultCountryPickerSheet { showDefaultCountryPicker = false }
    }

    // When showScaffold is false, the list is emitted directly, with no Scaffold and no inner
    // padding.
    if (showScaffold) {
        Scaffold { padding ->
            Box(modifier = Modifier.padding(padding)) {
                homeContent()
            }
        }
    } else {
        homeContent()
    }
    // Always composed. The host state decides whether the folder dialog is actually showing.
    AddToFavoritesFolderDialogHost(
        addToFavoritesDialogState,
        folders,
    )

    // The sheet exists only while a header is set.
    stationHeader?.let { header ->
        StationInfoBottomSheet(
            header,
            stationInfoState,
            sheetState,
            {
                // Clearing the header removes the sheet.
                stationHeader = null
                // Clearing the id makes a later tap on the same station trigger the load effect
                // again.
                selectedStationId = null
                // Reset so stale info is not shown on the next open.
                stationInfoViewModel.reset()
            },
        )
    }
}

/**
 * A pill-shaped clickable card: an optional leading icon, a title of up to two lines and a
 * trailing chevron.
 */
@Composable
fun HomeCatalogCtaCard(
    title: String,
    onClick: () -> Unit,
    iconRes: Int? = null,
    iconContentDescription: String? = null,
) {
    // Uses the same color resolvers as the section action chips, so the card and the chips match.
    val colorScheme = MaterialTheme.colorScheme
    val container = resolveHomeSectionActionChipContainerColor(colorScheme)
    val border = resolveHomeSectionActionChipBorderColor(colorScheme)

    // The screen margins are in the Surface modifier ahead of the surface itself, so they sit
    // outside the border and outside the clickable area.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("home_catalog_cta")
            .padding(
                start = HomeDiscoveryTokens.screenHorizontalPadding,
                top = HomeDiscoveryTokens.ctaCardTopPadding,
                end = HomeDiscoveryTokens.screenHorizontalPadding,
                bottom = 0.dp,
            ),
        shape = CircleShape,
        color = container,
        contentColor = colorScheme.primary,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, border),
    ) {
        // The inner padding lies inside the pill, between the border and the content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(HomeDiscoveryTokens.ctaCardPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon and its 12 dp gap appear only when an icon resource is given. Without one,
            // the title starts at the padding edge.
            if (iconRes != null) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = iconContentDescription,
                    tint = colorScheme.primary.copy(alpha = 0.9f),
                )
                Spacer(Modifier.width(12.dp))
            }
            // weight(1f) gives the title all remaining width. Long titles are cut to two lines
            // with an ellipsis, and the chevron stays at the end.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.appDiscoveryTypography.compactCardTitle,
                color = colorScheme.onSurfaceVariant,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.width(12.dp))

            // The chevron is decorative and has no content description. The card's title carries
            // the meaning.
            Icon(
                painter = painterResource(R.drawable.ui_icon_chevron_right_24),
                contentDescription = null,
                tint = colorScheme.primary.copy(alpha = 0.9f),
            )
        }
    }
}

// Shows an error banner on failure, nothing once loaded, and a loading section otherwise.
@Composable
fun HomeDeferredSectionPlaceholder(state: HomeSectionLoadState?, title: String, onRetry: () -> Unit) {
    // Branch order matters: the error check comes first, so a state with both an error and loaded
    // set shows the error.
    when {
        state?.error != null -> {
            // The section keeps its title above the banner, so it is clear which section failed.
            HomeSectionTitle(title, null)
            // Retry is delegated to the caller, which asks the view model to load this section or
            // slot again.
            NetworkErrorBanner(
                uiModel = resolveNetworkErrorUiModel(state.error),
                onRetryClick = onRetry,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = HomeDiscoveryTokens.screenHorizontalPadding,
                    ),
            )
            Spacer(modifier = Modifier.height(HomeDiscoveryTokens.sectionSpacing))
        }
        // Loaded with nothing to show renders nothing. Callers only get here when no block exists,
        // so an empty section collapses. A null state falls through to the loading section.
        state?.loaded == true -> Unit
        else -> HomeDiscoveryStationsLoadingSection(title)
    }
}

/**
 * A genre chip with circular artwork. Its test tag is built from the genre id and parent id, the
 * same value the carousel uses as the item key.
 */
@Composable
private fun HomeGenreShortcutCard(
    ui: HomeFeedGenreUi,
    onClick: () -> Unit,
) {
    // Example: "Rock Music" becomes "Rock", while a name made only of "Music" stays "Music".
    val label = resolveHomeGenreShortcutLabel(ui.name)
    GenreChip(
        text = label,
        selected = false,
        onClick = onClick,
        modifier = Modifier
            .heightIn(min = AppInteractionTokens.minTouchTargetSize)
            .testTag(HomeGenreShortcutsTestTags.card(ui.id, ui.parentId)),
        leadingContent = {
            GenreArtwork(
                artworkUrl = ui.imageUrl,
                genreName = ui.name,
                size = HomeDiscoveryTokens.genreArtworkSize,
                shape = CircleShape,
            )
        },
        textStyle = MaterialTheme.typography.labelLarge,
    )
}

/** Compact genre shortcuts: horizontal list of circular artwork + label. */
@Composable
fun HomeGenreShortcutsSection(
    genres: List<HomeFeedGenreUi>,
    isLoading: Boolean = false,
    onGenreClick: (HomeFeedGenreUi) -> Unit,
    onOpenAllGenres: () -> Unit,
) {
    // Remembered without keys. The first inputs seed the state, and later inputs go through
    // beginUpdate and reveal.
    val displayState = remember {
        mutableStateOf(
            HomeGenreShortcutDisplayState(
                visibleGenres = genres,
                isShimmerVisible = isLoading,
            ),
        )
    }
    // A change in genres or the loading flag restarts this effect and cancels any pending delay. A
    // second change within 400 ms therefore drops the earlier reveal.
    LaunchedEffect(genres, isLoading) {
        val updatedState = displayState.value.beginUpdate(
            nextGenres = genres,
            isTargetLoading = isLoading,
        )
        displayState.value = updatedState
        // Keep the shimmer briefly before revealing the loaded genres.
        if (!isLoading && updatedState.isShimmerVisible) {
            delay(400L)
            displayState.value = updatedState.reveal(nextGenres = genres)
        }
    }
    // The same beginUpdate runs during composition, so the frame drawn before the effect runs
    // already reflects the new inputs.
    val currentDisplayState = displayState.value.beginUpdate(
        nextGenres = genres,
        isTargetLoading = isLoading,
    )
    val isShimmerVisible = currentDisplayState.isShimmerVisible
    // With no genres and no shimmer the whole section, including its bottom spacer, is left out.
    if (currentDisplayState.visibleGenres.isEmpty() && !isShimmerVisible) return
    // While the shimmer shows, real genres are hidden and ten placeholder items are drawn instead.
    val visibleGenres = if (isShimmerVisible) emptyList() else currentDisplayState.visibleGenres
    val shimmerItems = if (isShimmerVisible) 10 else 0
    // A new LazyListState is created when the (parentId, id) list or the shimmer flag changes. A
    // new genre set starts scrolled to the beginning, while the same genres keep their scroll
    // position.
    val genreListState = remember(
        visibleGenres.map { it.parentId to it.id },
        isShimmerVisible,
    ) {
        LazyListState()
    }
    Column(
        modifier = Modifier.testTag("home_genre_shortcuts"),
    ) {
        // Both branches draw the same carousel. Only the shimmer branch wraps it in the shared
        // shimmer animation scope.
        if (isShimmerVisible) {
            ShimmerAnimationScope(
                animationLabel = "home-genre-shortcuts-shimmer",
            ) {
                HomeGenreShortcutsCarousel(
                    listState = genreListState,
                    genres = visibleGenres,
                    onGenreClick = onGenreClick,
                    placeholderCount = shimmerItems,
                    isShimmerVisible = isShimmerVisible,
                    onOpenAllGenres = onOpenAllGenres,
                )
            }
        } else {
            HomeGenreShortcutsCarousel(
                listState = genreListState,
                genres = visibleGenres,
                onGenreClick = onGenreClick,
                placeholderCount = shimmerItems,
                isShimmerVisible = isShimmerVisible,
                onOpenAllGenres = onOpenAllGenres,
            )
        }
        Spacer(Modifier.height(HomeDiscoveryTokens.feedSectionSpacing))
    }
}

@Composable
private fun HomeGenreShortcutsCarousel(
    listState: LazyListState,
    genres: List<HomeFeedGenreUi>,
    onGenreClick: (HomeFeedGenreUi) -> Unit,
    placeholderCount: Int,
    isShimmerVisible: Boolean,
    onOpenAllGenres: () -> Unit,
) {
    // Items go in order: the genres, then the placeholders, then the "All" chip.
    LazyRow(
        modifier = Modifier.testTag("home_genre_shortcuts_carousel"),
        state = listState,
        contentPadding = PaddingValues(
            start = HomeDiscoveryTokens.screenHorizontalPadding,
            end = HomeDiscoveryTokens.screenHorizontalPadding,
        ),
        horizontalArrangement = Arrangement.spacedBy(HomeDiscoveryTokens.frequentGenreItemSpacing),
    ) {
        // Lazy list keys must be unique. Genres are keyed by their (id, parentId) tag, so a pair
        // must not repeat, and resolveHomeGenreShortcuts rejects repeats.
        items(
            count = genres.size,
            key = { index -> val genre = genres[index]; HomeGenreShortcutsTestTags.card(genre.id, genre.parentId) },
        ) { index ->
            val genre = genres[index]
            HomeGenreShortcutCard(
                ui = genre,
                onClick = { onGenreClick(genre) },
            )
        }
        // Placeholders are keyed by their index. With ten placeholders the keys run from
        // home_genre_shortcut_placeholder_0 to _9.
        items(
            count = placeholderCount,
            key = { index -> "home_genre_shortcut_placeholder_$index" },
        ) {
            ShimmerBox(modifier = Modifier.size(HomeDiscoveryTokens.genreArtworkSize))
        }
        // The "All" chip is left out while the shimmer shows, so it never appears next to the
        // placeholders.
        if (!isShimmerVisible) {
            HomeGenreShortcutsMoreItem(onClick = onOpenAllGenres)
        }
    }
}

// One card per genre shortcut; each card reports its own genre on click.
private fun LazyListScope.HomeGenreShortcutsSectionItem(
    shortcuts: List<HomeFeedGenreUi>,
    onShortcutClick: (HomeFeedGenreUi) -> Unit,
) {
    // No key is given, so these items are identified by their position in the list.
    items(shortcuts) { shortcut ->
        HomeGenreShortcutCard(shortcut) { onShortcutClick(shortcut) }
    }
}

/**
 * Builds a key from an index: 3 gives "genre_shortcut_shimmer_3".
 */
private fun genreShortcutShimmerKey(index: Int): String = "genre_shortcut_shimmer_$index"

/**
 * Adds one item with a fixed key, so the "All" chip keeps its identity when the genres in front of
 * it change.
 */
private fun LazyListScope.HomeGenreShortcutsMoreItem(
    onClick: () -> Unit,
) {
    item(key = "home_genre_shortcuts_more") {
        // The chip's label comes from a string resource, and its trailing chevron is decorative.
        GenreChip(
            text = stringResource(R.string.home_section_all),
            selected = false,
            onClick = onClick,
            modifier = Modifier
                .heightIn(min = AppInteractionTokens.minTouchTargetSize)
                .testTag("home_genre_shortcuts_more"),
            true,
            trailingContent = {
                Icon(
                    painter = painterResource(R.drawable.ui_icon_chevron_right_24),
                    contentDescription = null,
                )
            },
            textStyle = MaterialTheme.typography.labelLarge,
        )
    }
}

@Composable
private fun HomeGenreShortcutsSectionContent(content: @Composable () -> Unit) {
    // Calls the content with no wrapper and no modifier.
    content()
}

/**
 * The popular section's title action. It shows the selected country's flag, or a globe when no
 * country is set, followed by a chevron, and opens the country picker on tap.
 */
@Composable
private fun HomePopularCountryAction(
    selectedCountry: HomeFeedCountryUi?,
    onClick: () -> Unit,
) {
    // The row merges its children's semantics and exposes one description. The country name, when
    // there is one, becomes its state description.
    val contentDescription = stringResource(R.string.choose_country_title)
    Row(
        modifier = Modifier
            .padding(start = HomeDiscoveryTokens.countryActionSpacing)
            .clip(AppInteractionTokens.compactActionShape)
            .appSelectionListItemPress(
                onClick = onClick,
                shape = AppInteractionTokens.compactActionShape,
                role = Role.Button,
            )
            .semantics(mergeDescendants = true) {
                this.contentDescription = contentDescription
                // With no selected country, no state description is set and only "choose country"
                // is announced.
                selectedCountry?.name?.let { stateDescription = it }
            }
            .testTag("home_popular_country_action"),
        horizontalArrangement = Arrangement.spacedBy(HomeDiscoveryTokens.countryActionSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (selectedCountry != null) {
            // The flag's own semantics are cleared so the country name is not read twice.
            CountryFlag(
                flagUrl = selectedCountry.flagUrl,
                countryName = selectedCountry.name,
                modifier = Modifier.clearAndSetSemantics { },
                size = HomeDiscoveryTokens.countryActionFlagSize,
            )
        } else {
            // The globe is sized to the flag's height so the row keeps the same height in both
            // cases.
            Icon(
                painter = painterResource(R.drawable.ui_icon_globe_24),
                contentDescription = null,
                modifier = Modifier.size(HomeDiscoveryTokens.countryActionFlagSize.height),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // The chevron uses the section title's chevron size so it lines up with title chevrons.
        Icon(
            painter = painterResource(R.drawable.ui_icon_chevron_right_24),
            contentDescription = null,
            modifier = Modifier.size(HomeSectionTitleTokens.chevronSize),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}

/**
 * The shimmer shown while recent stations load. The title is already clickable and opens the
 * history.
 */
@Composable
private fun HomeRecentStationsLoadingSection(
    onOpenAll: () -> Unit,
) {
    HomeSectionTitle(
        stringResource(R.string.home_listened_section),
        null,
        onTitleClick = onOpenAll,
    )
    LocalRadioRowShimmer()
    Spacer(Modifier.height(HomeDiscoveryTokens.sectionSpacing))
}

/**
 * The country name is percent-encoded with Uri.encode before it goes into the route. The page is
 * always 0, and the ordering is the given source.
 */
private fun buildCountryCatalogRoute(country: HomeFeedCountryUi, source: String): String = buildFilteredStationsRoute(
    filterType = "country",
    id = country.id,
    encodedFilterName = Uri.encode(country.name),
    page = 0,
    ordering = source,
)

/**
 * A null genre gives a null route. A country turns it into a genre_country filter carrying both
 * ids and encoded names. The default source is "for_you".
 */
private fun buildGenreCatalogRoute(
    genre: HomeFeedGenreUi?,
    country: HomeFeedCountryUi?,
    source: String = "for_you",
): String? = genre?.let {
    // The genre's stationsCount is passed as the page argument in both branches.
    if (country != null) {
        buildFilteredStationsRoute(
            filterType = "genre_country",
            id = it.id,
            encodedFilterName = Uri.encode(it.name),
            page = it.stationsCount,
            ordering = source,
            countryId = country.id,
            countryName = Uri.encode(country.name),
        )
    } else {
        buildFilteredStationsRoute(
            filterType = "genre",
            id = it.id,
            encodedFilterName = Uri.encode(it.name),
            page = it.stationsCount,
            ordering = source,
        )
    }
}

/**
 * Only the scope "global" gives the global route. Every other scope, including "country" and
 * "mixed", leads to the smart-stations route.
 */
fun buildHomePopularCatalogRoute(scope: String): String {
    return if (scope == "global") {
        "all_stations_global"
    } else {
        buildHomeLocalStationsCatalogRoute()
    }
}

/**
 * The country catalog sorted by "new" is used only when the scope is "country" and a country is
 * known. Otherwise the global new-stations route is used.
 */
private fun buildNewStationsCatalogRoute(country: HomeFeedCountryUi?, discoveryCountryScope: String?): String {
    return if (discoveryCountryScope == "country" && country != null) {
        buildCountryCatalogRoute(country, source = "new")
    } else {
        "all_stations_new"
    }
}

/**
 * The fixed route for the home smart-stations catalog.
 */
private fun buildHomeLocalStationsCatalogRoute(): String = "home_smart_stations"

/**
 * Keeps folder 0 only, then drops duplicates by station id, keeping the first in input order, then
 * sorts newest addedToFolderAt first. Example: station 5 at times 10 and 30 keeps the time-10
 * entry if it comes first. The sort is stable for equal times.
 */
fun buildHomeFavoriteStations(favorites: List<FavoriteStationUi>): List<StationUi> {
    return favorites
        .asSequence()
        .filter { it.folderId == 0 }
        .distinctBy { it.station.id }
        .sortedByDescending { it.addedToFolderAt }
        .map { it.toHomeStationUi() }
        .toList()
}

/**
 * Only stations count. Blocks that exist but are empty do not count as content.
 */
fun hasHomeDiscoveryFeedContent(state: HomeFeedUiState): Boolean {
    return state.blocks.any { it.stations.isNotEmpty() } || state.recentStations.isNotEmpty()
}

// Identity used to deduplicate stations: id, then stream URL, then name.
internal fun homeContinueIdentityKey(station: StationUi): String =
    station.id?.takeIf { it.isNotBlank() }
        ?: station.streamUrl?.takeIf { it.isNotBlank() }
        ?: station.name

/**
 * Example with limit 4: recent [A, B, A] and groups [[B, C], [D, E]] give A and B (the second A is
 * dropped), then C and D from the groups, then stop. E is never added, and {C, D} is returned as
 * the recommendation keys.
 */
internal fun resolveHomeContinueRail(
    recentStations: List<StationUi>,
    recommendationGroups: List<List<StationUi>>,
    limit: Int = 4
): HomeContinueRailUi {
    // Recent stations are not cut to the limit. Six unique recent stations all stay, and no
    // recommendations are added.
    val stations = mutableListOf<StationUi>()
    val seenKeys = mutableSetOf<String>()
    recentStations.forEach { station ->
        if (seenKeys.add(homeContinueIdentityKey(station))) {
            stations += station
        }
    }
    val addedRecommendationKeys = mutableSetOf<String>()
    // Recommendations only top up a rail that already has recent stations. With no recent stations
    // the rail stays empty.
    if (stations.isNotEmpty() && stations.size < limit) {
        recommendationGroups.asSequence()
            .flatten()
            .forEach { station ->
                if (stations.size >= limit) return@forEach
                val key = homeContinueIdentityKey(station)
                // add() returns false for a key already seen, so a recommendation matching a
                // recent station or an earlier recommendation is skipped.
                if (seenKeys.add(key)) {
                    stations += station
                    // Only recommendations are recorded here. The popular block later drops
                    // exactly these stations.
                    addedRecommendationKeys += key
                }
            }
    }
    return HomeContinueRailUi(stations, addedRecommendationKeys)
}

/**
 * Splits on runs of whitespace and drops the words "музыка" and "music" in any case. Example:
 * "Jazz  Music" gives "Jazz". If every word is dropped, the original words are kept. A blank name
 * gives "".
 */
internal fun resolveHomeGenreShortcutLabel(name: String): String {
    val words = name.trim()
        .split(Regex("\\s+"))
        .filter { it.isNotBlank() }
    val meaningful = words.filterNot {
        it.equals("музыка", ignoreCase = true) || it.equals("music", ignoreCase = true)
    }
    return (meaningful.ifEmpty { words }).joinToString(" ")
}

/**
 * Frequent genres come first, then primary root genres, up to the limit. Example with limit 3:
 * frequent (null,5) and (5,12), roots 5, 7 and 9 give (null,5), (5,12), (null,7). Root 5 is
 * skipped as a duplicate.
 */
internal fun resolveHomeGenreShortcuts(
    frequentGenres: List<HomeFeedGenreUi>,
    rootGenres: List<CatalogGenrePreview>,
    limit: Int = 10
): List<HomeFeedGenreUi> {
    // A negative limit is treated as 0, which returns an empty list at once.
    val effectiveLimit = limit.coerceAtLeast(0)
    if (effectiveLimit == 0) return emptyList()

    val shortcuts = mutableListOf<HomeFeedGenreUi>()
    val addedKeys = mutableSetOf<Pair<Int?, Int>>()
    val primaryRootGenres = resolveHomePrimaryGenres(rootGenres)
    // Lookup of primary root genres by id, used to fill in missing data for frequent root genres.
    val backendRootById = primaryRootGenres.associateBy { it.id }

    // A genre is rejected when the list is full, its id is 0 or less, its name is blank, or its
    // (parentId, id) pair is already taken. The key is added last, so a rejected genre never
    // reserves its pair.
    fun addIfValid(genre: HomeFeedGenreUi) {
        if (shortcuts.size >= effectiveLimit ||
            genre.id <= 0 ||
            genre.name.isBlank() ||
            !addedKeys.add(genre.parentId to genre.id)
        ) {
            return
        }
        shortcuts += genre
    }

    // Only a frequent genre with no parent is matched to a root entry. Subgenres get no filled-in
    // data, and a subgenre with a blank name is rejected.
    frequentGenres.forEach { genre ->
        val backendRoot = backendRootById[genre.id].takeIf { genre.parentId == null }
        // Blank names, missing or zero station counts and blank image URLs fall back to the root
        // entry's values. With no matching root, the name becomes "" and the genre is rejected.
        addIfValid(
            genre.copy(
                name = genre.name?.takeIf { it.isNotBlank() } ?: backendRoot?.name.orEmpty(),
                stationsCount = genre.stationsCount?.takeIf { it > 0 } ?: backendRoot?.stationsCount ?: 0,
                imageUrl = genre.imageUrl?.takeIf { it.isNotBlank() } ?: backendRoot?.imageUrl
            )
        )
    }
    // Root genres are added with a null parent, so a root already added from the frequent list
    // shares its key and is skipped.
    primaryRootGenres.forEach { genre ->
        addIfValid(
            genre = HomeFeedGenreUi(
                id = genre.id,
                name = genre.name,
                parentId = null,
                stationsCount = genre.stationsCount,
                imageUrl = genre.imageUrl
            )
        )
    }

    return shortcuts
}

/**
 * Call sites in this file pass the recent station count as continueCount and, as hasFavorites,
 * whether the popular block has stations.
 */
internal fun resolveHomeLeadSection(
    hasRecent: Boolean,
    continueCount: Int,
    isLoading: Boolean,
    hasFavorites: Boolean
): HomeLeadSection =
    when {
        // Any recent station wins, whatever the other flags are.
        continueCount > 0 -> HomeLeadSection.ContinueListening
        // Example: history exists, it is loading and no stations have arrived yet, which gives the
        // loading shimmer.
        hasRecent && isLoading -> HomeLeadSection.ContinueLoading
        // Example: no history and a popular block with stations gives StartListening. History that
        // finished empty gives None.
        !hasRecent && hasFavorites -> HomeLeadSection.StartListening
        else -> HomeLeadSection.None
    }

/**
 * Callers pass the popular block's scope as the personalization source.
 */
@Composable
internal fun resolvePopularTitle(
    countryBlock: HomeFeedCountryUi?,
    personalizationSource: String?
): String =
    when {
        // Example: a country named France with scope "country" gives the in-country title filled
        // with "France".
        countryBlock != null && personalizationSource == "country" ->
            stringResource(R.string.home_popular_in_country_title, countryBlock.name)
        // Scope "mixed" needs a country too. Without one, every scope falls through to the
        // worldwide title.
        countryBlock != null && personalizationSource == "mixed" ->
            stringResource(R.string.home_popular_for_you_title)
        else ->
            stringResource(R.string.home_popular_worldwide_title)
    }

/**
 * Example: 12 favorites gives false and 13 gives true.
 */
internal fun shouldShowHomeFavoritesMoreAction(favoriteStations: List<FavoriteStationUi>): Boolean =
    favoriteStations.size > 12

/**
 * Maps a favorite's station fields onto a StationUi. The numeric id becomes a string.
 */
internal fun FavoriteStationUi.toHomeStationUi(): StationUi {
    val resolvedLogo = when {
        // Any logo value starting with "http" in any case, https included, is used as it is. Other
        // values go through NetworkModule.resolveMediaUrl.
        station.logo_file_name_url.startsWith("http", ignoreCase = true) -> station.logo_file_name_url
        else -> NetworkModule.resolveMediaUrl(station.logo_file_name_url)
    }
    return StationUi(
        id = station.id.toString(),
        name = station.name,
        genres = station.genres.map { it.name },
        logoUrl = resolvedLogo,
        streamUrl = station.stream_url_1,
        streamUrl2 = station.stream_url_2,
        streamUrl3 = station.stream_url_3,
        streamBitrate1Kbps = station.stream_bitrate_1,
        streamBitrate2Kbps = station.stream_bitrate_2,
        streamBitrate3Kbps = station.stream_bitrate_3
    )
}

/**
 * An empty key set returns the same block instance. Otherwise stations whose identity key is in
 * the set are removed.
 */
private fun HomeFeedBlockUi.withoutHomeContinueRecommendations(
    blockedKeys: Set<String>
): HomeFeedBlockUi {
    if (blockedKeys.isEmpty()) return this
    return copy(
        stations = stations.filterNot { homeContinueIdentityKey(it) in blockedKeys }
    )
}

/**
 * A skeleton of three station rows. The genre shortcut shimmer is added in front only when the
 * feed has no genres yet.
 */
@Composable
fun HomeDiscoveryLoadingState(
    hasGenres: Boolean
) {
    if (!hasGenres) {
        // An empty list with loading set makes the shortcuts section draw only its ten shimmer
        // placeholders.
        HomeGenreShortcutsSection(
            emptyList(),
            true,
            { },
            { }
        )
    }
    HomeDiscoveryStationsLoadingSection()
    HomeDiscoveryStationsLoadingSection()
    HomeDiscoveryStationsLoadingSection()
}

/**
 * Returns without playing when the id is not numeric or when StationPlayerStateFactory.create
 * returns null. Both branches play with the COUNTRY source and the section's stations as the
 * queue.
 */
internal fun playStation(
    playerViewModel: RadioPlayerViewModel,
    feedState: HomeFeedUiState,
    scope: CoroutineScope,
    app: PCRadioApp,
    station: StationUi,
    stationsContext: List<StationUi>,
) {
    // Player ids are Ints, and stations whose string id does not parse are ignored.
    val stationId = station.id.toIntOrNull() ?: return
    // User stations are recorded in their history. They are played with only their first stream
    // URL, no bitrates and no country.
    if (station.isUserStation) {
        // Record the play in the user-station history and keep that history bounded.
        UserStationPlaybackIds.localIdFromPlayerId(stationId)?.let { localId ->
            scope.launch {
                // The insert and the trim run in order in one coroutine, so the trim sees the new
                // row. The history is cut to 1,000 entries.
                app.database.userStationHistoryDao().add(UserStationHistoryDto(userStationId = localId))
                app.database.userStationHistoryDao().trimToLimit(1_000)
            }
        }
        // When no local id maps from the player id, no history is written, but playback still goes
        // ahead.
        val playerState = StationPlayerStateFactory.create(
            id = stationId,
            name = station.name,
            logoUrl = station.logoUrl.orEmpty(),
            streamUrl1 = station.streamUrl,
            streamUrl2 = null,
            streamUrl3 = null,
            countryId = null,
        ) ?: return
        playerViewModel.playStationFromContext(
            station = playerState,
            playbackContext = PlaybackNavigationContext(
                source = StationNavigationSource.COUNTRY,
                stations = stationsContext.mapNotNull(StationUi::toPlaybackStation),
            ),
        )
    } else {
        // Catalog stations pass all three stream URLs with their bitrates and the feed country's
        // id, which is null when no country is set.
        val playerState = StationPlayerStateFactory.create(
            id = stationId,
            name = station.name,
            logoUrl = station.logoUrl.orEmpty(),
            streamUrl1 = station.streamUrl,
            streamUrl2 = station.streamUrl2,
            streamUrl3 = station.streamUrl3,
            streamBitrate1 = station.streamBitrate1Kbps,
            streamBitrate2 = station.streamBitrate2Kbps,
            streamBitrate3 = station.streamBitrate3Kbps,
            countryId = feedState.country?.id,
        ) ?: return
        playerViewModel.playStationFromContext(
            station = playerState,
            playbackContext = PlaybackNavigationContext(
                source = StationNavigationSource.COUNTRY,
                stations = stationsContext.mapNotNull(StationUi::toPlaybackStation),
            ),
        )
    }
}

/**
 * Used both as the generic section skeleton and, with an empty default title, in the loading
 * state.
 */
@Composable
fun HomeDiscoveryStationsLoadingSection(title: String = "") {
    HomeSectionTitle(title = title, countryCode = null)
    LocalRadioRowShimmer()
    Spacer(modifier = Modifier.height(HomeDiscoveryTokens.sectionSpacing))
}

/**
 * A block with no stations renders nothing, not even its spacer. Edit/delete and info actions are
 * always on, and the expand hint is always off.
 */
@Composable
fun HomeFeedStationsSection(
    block: HomeFeedBlockUi,
    title: String,
    onStationClick: (StationUi) -> Unit,
    isStationFavorite: (StationUi) -> Boolean,
    onAddToFavorite: (StationUi) -> Unit,
    onRemoveFromFavorite: (StationUi) -> Unit,
    onAddToFolder: (StationUi) -> Unit,
    onAddToAlarm: (StationUi) -> Unit,
    onOpenStationInfo: (StationUi) -> Unit,
    onShowAll: (() -> Unit)? = null,
    onReorder: ((StationUi, Int) -> Unit)? = null,
    titleAction: (@Composable () -> Unit)? = null,
) {
    if (block.stations.isEmpty()) return

    HomeLocalRadioSection(
        stations = block.stations,
        sectionTitle = title,
        onShowAll = onShowAll,
        onStationClick = onStationClick,
        onAddToFavorite = onAddToFavorite,
        isStationFavorite = isStationFavorite,
        onRemoveFromFavorite = onRemoveFromFavorite,
        onAddToFolder = onAddToFolder,
        showEditDelete = true,
        onAddToAlarm = onAddToAlarm,
        showInfoAction = true,
        onInfo = onOpenStationInfo,
        showExpandHint = false,
        onReorder = onReorder,
        titleAction = titleAction,
    )
    Spacer(modifier = Modifier.height(HomeDiscoveryTokens.feedSectionSpacing))
}

/**
 * The browse-directory item. onLoaded runs when the item enters composition and again each time
 * the key changes.
 */
@Composable
private fun androidx.compose.foundation.lazy.LazyItemScope.discoveryBrowseSection(key: String, onLoaded: () -> Unit, countries: List<CatalogCountryPreview>, languages: List<CatalogLanguagePreview>, loading: Boolean, onRoute: (String) -> Unit) {
    // Example key "en:42:DE". With no feed country it becomes "en:null:DE", and a later country
    // change restarts the effect.
    androidx.compose.runtime.LaunchedEffect(key) { onLoaded() }
    // Country and language taps open filtered catalog routes built from the tapped entry. The two
    // "all" actions open the full country and language lists.
    HomeBrowseDirectorySection(
        countries,
        languages,
        loading,
        { country ->
            onRoute(
                buildCatalogFilteredStationsRoute(
                    "country",
                    country.id,
                    country.name,
                    country.stationsCount,
                    "all_stations_countries"
                )
            )
        },
        { language ->
            onRoute(
                buildCatalogFilteredStationsRoute(
                    "language",
                    language.id,
                    language.name,
                    language.stationsCount,
                    "all_stations_languages"
                )
            )
        },
        { onRoute("all_stations_countries") },
        { onRoute("all_stations_languages") }
    )
}

/**
 * Builds shortcuts from the catalog's root genres, or from the feed's root genres when the catalog
 * has none.
 */
@Composable
private fun androidx.compose.foundation.lazy.LazyItemScope.discoveryGenreShortcuts(genres: List<CatalogGenrePreview>, state: HomeFeedUiState, onRoute: (String) -> Unit) {
    val shortcuts = resolveHomeGenreShortcuts(
        state.frequentGenres,
        genres.ifEmpty {
            // The fallback keeps only feed genres without a parent and converts each into a
            // CatalogGenrePreview.
            state.genres
                .filter { genre -> genre.parentId == null }
                .map { genre -> CatalogGenrePreview(genre.id, genre.name, genre.stationsCount, genre.imageUrl) }
        }
    )
    // The shimmer shows while either the feed or the shortcut data is loading. A tap opens the
    // genre's catalog with no country filter.
    HomeGenreShortcutsSection(
        shortcuts,
        state.isLoading || state.isGenreShortcutsLoading,
        { genreUi ->
            buildGenreCatalogRoute(genreUi, null)?.let(onRoute)
        },
        { onRoute("all_stations_genres") }
    )
}

/** What leads the home feed: the listening history, its loading state or popular stations. */
enum class HomeLeadSection {
    /**
     * Chosen whenever at least one recent station exists.
     */
    ContinueListening,
    /**
     * Chosen when history exists and is loading but no station has arrived yet.
     */
    ContinueLoading,
    /**
     * Chosen with no history and a popular block that has stations. Those popular stations then
     * lead the feed.
     */
    StartListening,
    /**
     * Nothing is drawn in the lead item.
     */
    None,
}

/**
 * The home list, one item per key in the order HomeDiscoveryScreen builds its section keys, so a
 * visible item index names its section.
 */
internal fun LazyListScope.renderHomeDiscoveryScreenSections(
    onBrowse: ((String, String) -> Unit)?,
    showCountryPrompt: Boolean,
    promptMessage: String,
    promptAction: String,
    promptDismiss: String,
    navController: NavController,
    onDismissCountryPrompt: () -> Unit,
    homeErrorModel: NetworkErrorUiModel?,
    homeFeedViewModel: HomeFeedViewModel,
    homeFeedState: HomeFeedUiState,
    hasDiscoveryContent: Boolean,
    genreMode: Boolean,
    catalogState: CatalogShowcaseUiState,
    showRecentLoading: Boolean,
    catalogViewModel: CatalogShowcaseViewModel,
    lang: String,
    availabilityCountry: AvailabilityCountryContext,
    directoryPreviewCapacity: Int,
    favoriteStations: List<StationUi>,
    app: PCRadioApp,
    radioPlayerViewModel: RadioPlayerViewModel,
    isFavoriteStation: (StationUi) -> Boolean,
    onToggleFavorite: (StationUi) -> Unit,
    onRemoveFavorite: (StationUi) -> Unit,
    openAddToFavoritesDialog: (StationUi) -> Unit,
    openStationInfo: (StationUi) -> Unit,
    onRouteSelected: (String) -> Unit,
    allStationsRoute: String?,
    countryAllStationsRoute: String?,
    openDefaultCountryPicker: () -> Unit,
) {
    // Only numeric ids open the alarm editor. Id 42 navigates to
    // "alarm_edit/new?primaryStationId=42" through the NavController, not through onRouteSelected.
    val onSetAlarm: (StationUi) -> Unit = { station ->
        station.id.toIntOrNull()?.let { stationId ->
            navController.navigate("alarm_edit/new?primaryStationId=$stationId")
        }
    }
    // A tap plays the station with the section's own list as the queue.
    val popularCountryAction: @Composable () -> Unit = {
        HomePopularCountryAction(homeFeedState.country, openDefaultCountryPicker)
    }
    // Each section remembers its own coroutine scope and passes it to playStation. A history
    // insert therefore runs in the scope of the item that was tapped.
    val stationSection: @Composable (HomeFeedBlockUi, String, (() -> Unit)?) -> Unit = { block, title, onShowAll ->
        val scope = rememberCoroutineScope()
        HomeFeedStationsSection(
            block = block,
            title = title,
            onStationClick = { station ->
                playStation(radioPlayerViewModel, homeFeedState, scope, app, station, block.stations)
            },
            isStationFavorite = isFavoriteStation,
            onAddToFavorite = onToggleFavorite,
            onRemoveFromFavorite = onRemoveFavorite,
            onAddToFolder = openAddToFavoritesDialog,
            onAddToAlarm = onSetAlarm,
            onOpenStationInfo = openStationInfo,
            onShowAll = onShowAll,
            // Popular stations carry the country they are popular in, which opens the picker.
            titleAction = if (block.type == "popular") popularCountryAction else null,
        )
    }
    // The search box sits above the list, in the home search's header.
    item(key = "search") {}
    // The item is emitted under the same condition that adds "country_prompt" to the key list.
    if (showCountryPrompt) {
        item(key = "country_prompt") {
            HomeCountryPromptCard(
                message = promptMessage,
                actionLabel = promptAction,
                dismissLabel = promptDismiss,
                onActionClick = openDefaultCountryPicker,
                onDismissClick = onDismissCountryPrompt,
            )
        }
    }
    // The banner's retry calls the feed view model's retry directly.
    if (homeErrorModel != null) {
        item(key = "error") {
            NetworkErrorBanner(
                uiModel = homeErrorModel,
                onRetryClick = homeFeedViewModel::retry,
                modifier = Modifier.padding(horizontal = HomeDiscoveryTokens.screenHorizontalPadding),
            )
        }
    }
    // The same condition that adds the "loading" key. The skeleton replaces every discovery
    // section.
    if (homeFeedState.isLoading && !hasDiscoveryContent) {
        item(key = "loading") { HomeDiscoveryLoadingState(homeFeedState.genres.isNotEmpty()) }
    } else if (!genreMode) {
        // Only the first block of each type is used. Any later duplicates are ignored.
        val popularBlock = homeFeedState.blocks.firstOrNull { it.type == "popular" }
        val newBlock = homeFeedState.blocks.firstOrNull { it.type == "new" }
        // Recommendations for the continue rail come from popular stations first, then new ones,
        // with the default limit of 4.
        val continueRail = resolveHomeContinueRail(
            homeFeedState.recentStations,
            listOfNotNull(popularBlock?.stations, newBlock?.stations),
        )
        // This call must match the one that builds the key list, or the "popular" item and key
        // would go out of step.
        val leadSection = resolveHomeLeadSection(
            homeFeedState.hasRecentHistory,
            homeFeedState.recentStations.size,
            showRecentLoading,
            popularBlock?.stations?.isNotEmpty() == true,
        )
        item(key = "genre_shortcuts") {
            discoveryGenreShortcuts(catalogState.genres, homeFeedState, onRouteSelected)
        }
        // The lead item is always emitted, even for None, so the "lead" key keeps its position.
        item(key = "lead") {
            when (leadSection) {
                // The continue rail is shown as a synthetic "recent" block, and show-all opens the
                // history.
                HomeLeadSection.ContinueListening -> stationSection(
                    HomeFeedBlockUi("recent", "global", false, continueRail.stations),
                    stringResource(R.string.home_listened_section),
                ) { onRouteSelected("history") }
                HomeLeadSection.ContinueLoading -> HomeRecentStationsLoadingSection { onRouteSelected("history") }
                // StartListening is chosen only when the popular block has stations. The let
                // guards the null type anyway.
                HomeLeadSection.StartListening -> popularBlock?.let { block ->
                    stationSection(block, stringResource(R.string.home_start_listening_title)) {
                        onRouteSelected(buildHomePopularCatalogRoute(block.scope))
                    }
                }
                HomeLeadSection.None -> Unit
            }
        }
        item(key = "discovery_shortcuts") {
            HomeDiscoveryShortcuts(
                onOpen = { shortcut ->
                    onRouteSelected(
                        when (shortcut) {
                            // The popular block's scope decides the route, with "global" as the
                            // fallback when there is no popular block.
                            HomeDiscoveryShortcut.New -> buildNewStationsCatalogRoute(
                                homeFeedState.country,
                                popularBlock?.scope ?: "global",
                            )
                            HomeDiscoveryShortcut.ListeningToday -> "all_stations_listening_today"
                            HomeDiscoveryShortcut.Collections -> "all_stations_topics"
                            HomeDiscoveryShortcut.EditorChoice -> "all_stations_editor_choice"
                        }
                    )
                },
            )
        }
        // Popular stations already shown as continue-rail recommendations are removed, so they do
        // not appear twice.
        if (popularBlock != null && leadSection != HomeLeadSection.StartListening) {
            item(key = "popular") {
                stationSection(
                    popularBlock.withoutHomeContinueRecommendations(continueRail.recommendationStationKeys),
                    resolvePopularTitle(homeFeedState.country, popularBlock.scope),
                ) { onRouteSelected(buildHomePopularCatalogRoute(popularBlock.scope)) }
            }
        }
        // This deferred section has no show-all action.
        if (homeFeedState.hasRecentHistory) {
            item(key = "personalized") {
                deferredSection("personalized", R.string.home_personalized_title, homeFeedState, homeFeedViewModel, stationSection, null)
            }
        }
        // Favorites come from the default folder as a synthetic block, and show-all opens the
        // favorites screen.
        if (favoriteStations.isNotEmpty()) {
            item(key = "favorites") {
                stationSection(
                    HomeFeedBlockUi("favorites", "global", false, favoriteStations),
                    stringResource(R.string.home_favorites_section),
                ) { onRouteSelected(Screen.Favorites.route) }
            }
        }
        // The new block's own scope decides whether show-all opens the country or the global
        // new-stations catalog.
        if (newBlock != null) {
            item(key = "new") {
                stationSection(newBlock, stringResource(R.string.home_new_stations_title)) {
                    onRouteSelected(buildNewStationsCatalogRoute(homeFeedState.country, newBlock.scope))
                }
            }
        }
        // Loaded on demand. Show-all opens the listening-today catalog even before the block has
        // arrived.
        item(key = "today") {
            deferredSection("today", R.string.home_listening_today_title, homeFeedState, homeFeedViewModel, stationSection) {
                onRouteSelected("all_stations_listening_today")
            }
        }
        // Same pattern for editor's choice, with its own catalog route.
        item(key = "editor_choice") {
            deferredSection("editor_choice", R.string.home_editor_choice_title, homeFeedState, homeFeedViewModel, stationSection) {
                onRouteSelected("all_stations_editor_choice")
            }
        }
        // Slot n reads genreRails[n] and deferred["genre_slot_n"]. Retry asks for that slot's rail
        // again.
        repeat(6) { slot ->
            item(key = "genre_slot_$slot") {
                // A slot whose rail has not come (or never comes) shows its load state.
                val rail = homeFeedState.genreRails[slot]
                // A rail shows its genre name as the title. Show-all opens that genre's catalog
                // without a country.
                if (rail != null) {
                    stationSection(rail.block, rail.genre.name) {
                        buildGenreCatalogRoute(rail.genre, null)?.let(onRouteSelected)
                    }
                } else {
                    // The placeholder has an empty title, so a slot that is still loading shows no
                    // heading.
                    HomeDeferredSectionPlaceholder(homeFeedState.deferred["genre_slot_$slot"], "") {
                        homeFeedViewModel.requestGenreRail(slot, true)
                    }
                }
            }
        }
        // The key joins language, feed country id and availability country code. A change in any
        // of them makes the catalog update its directory previews.
        item(key = "browse_directory") {
            discoveryBrowseSection(
                "$lang:${homeFeedState.country?.id}:${availabilityCountry.countryCode}",
                { catalogViewModel.updateContext(homeFeedState.country?.id, lang, availabilityCountry.countryCode, directoryPreviewCapacity) },
                catalogState.countries,
                catalogState.languages,
                catalogState.isLoading,
                onRouteSelected,
            )
        }
    }
    // Always the last item, matching the final key in the key list.
    item(key = "bottom_spacing") { Spacer(Modifier.height(HomeDiscoveryTokens.sectionSpacing)) }
}

// A section the feed loads when it comes into view: its block once there, else its load state.
@Composable
private fun deferredSection(
    type: String,
    titleRes: Int,
    state: HomeFeedUiState,
    viewModel: HomeFeedViewModel,
    stationSection: @Composable (HomeFeedBlockUi, String, (() -> Unit)?) -> Unit,
    onShowAll: (() -> Unit)?,
) {
    // Looks up the first feed block of the given type.
    val title = stringResource(titleRes)
    val block = state.blocks.firstOrNull { it.type == type }
    if (block != null) {
        stationSection(block, title, onShowAll)
    } else {
        // The placeholder's retry asks the view model to load this section type again.
        HomeDeferredSectionPlaceholder(state.deferred[type], title) { viewModel.requestSection(type, true) }
    }
}
