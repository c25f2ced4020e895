package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.home.NetworkHomeDirectoryPreviewRepository
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.domain.home.ExpandHomeDirectoriesUseCase
import com.garrorel.pcradio.domain.network.ObserveNetworkStatusUseCase
import com.garrorel.pcradio.domain.network.ResolveNetworkRequestErrorUseCase
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.ObserveHomeCountryPromptDismissedUseCase
import com.garrorel.pcradio.domain.settings.SetHomeCountryPromptDismissedUseCase
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.components.AddToFavoritesFolderDialogHost
import com.garrorel.pcradio.ui.components.rememberAddToFavoritesFolderDialogHostState
import com.garrorel.pcradio.ui.components.resolveNetworkErrorUiModel
import com.garrorel.pcradio.ui.components.StationInfoBottomSheet
import com.garrorel.pcradio.ui.components.StationInfoSheetHeader
import com.garrorel.pcradio.ui.home.HomeFeedContextEffect
import com.garrorel.pcradio.ui.home.HomeFeedViewModel
import com.garrorel.pcradio.ui.home.HomeFeedViewModelFactory
import com.garrorel.pcradio.ui.home.homePreviewCapacity
import com.garrorel.pcradio.ui.model.StationUi
import com.garrorel.pcradio.viewmodel.CatalogShowcaseViewModel
import com.garrorel.pcradio.viewmodel.CatalogShowcaseViewModelFactory
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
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
    val context = LocalContext.current
    var showDefaultCountryPicker by rememberSaveable { mutableStateOf(false) }
    val app = context.applicationContext as PCRadioApp
    val api = remember { app.api }
    val lang = LocaleUtils.preferredLang(context)
    // Keyed on app so the factory is not rebuilt on every recomposition.
    val homeFeedFactory = remember(app) {
        HomeFeedViewModelFactory(
            app.homeFeedRepository,
            ObserveNetworkStatusUseCase(app.networkStatusRepository),
            ResolveNetworkRequestErrorUseCase(),
        )
    }
    val homeFeedViewModel: HomeFeedViewModel = viewModel(factory = homeFeedFactory)
    val homeFeedState = homeFeedViewModel.uiState.collectAsStateWithLifecycle().value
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
    // The flow is created once per app instance instead of on every recomposition.
    val defaultCountry = remember(app) {
        ObserveDefaultCountryUseCase(app.settingsRepository).invoke()
    }
    // The directory preview holds at least 12 items.
    val directoryPreviewCapacity = maxOf(12, homePreviewCapacity(72))
    val feedPreviewCapacity = homePreviewCapacity()
    HomeFeedContextEffect(
        homeFeedViewModel,
        defaultCountry,
        NetworkModule.availabilityCountryContext,
        lang,
        feedPreviewCapacity,
    )
    val availabilityCountry by NetworkModule.availabilityCountryContext.collectAsStateWithLifecycle()
    val promptDismissedFlow = remember(app) {
        ObserveHomeCountryPromptDismissedUseCase(app.settingsRepository).invoke()
    }
    // Until the stored flag arrives, the prompt counts as not dismissed. showCountryPrompt also
    // requires a completed load.
    val promptDismissed by promptDismissedFlow.collectAsStateWithLifecycle(initialValue = false)
    val setPromptDismissed = remember(app) {
        SetHomeCountryPromptDismissedUseCase(app.settingsRepository)
    }
    val favoriteIds by favoriteStationsViewModel.favoriteIds.collectAsStateWithLifecycle()
    val favoritesUi by favoriteStationsViewModel.favoritesUi.collectAsStateWithLifecycle()
    val folders by favoriteStationsViewModel.folders.collectAsStateWithLifecycle()
    val stationInfoState by stationInfoViewModel.uiState.collectAsStateWithLifecycle()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val addToFavoritesDialogState = rememberAddToFavoritesFolderDialogHostState(
        favoriteStationsViewModel,
        api,
    )
    var stationHeader by remember { mutableStateOf<StationInfoSheetHeader?>(null) }
    var selectedStationId by remember { mutableStateOf<Int?>(null) }

    val isFavoriteStation = { station: StationUi -> station.id in favoriteIds }
    val onToggleFavorite = { station: StationUi ->
        favoriteStationsViewModel.toggleFavorite(station, api)
    }
    val onRemoveFavorite = { station: StationUi ->
        favoriteStationsViewModel.removeFavorite(station, api)
    }
    val openAddToFavoritesDialog = { station: StationUi ->
        addToFavoritesDialogState.open(station)
    }
    val openStationPage = { station: StationUi ->
        navController.navigate(buildStationRoute(station))
    }
    // The old info is cleared before the new id is set, so the sheet never shows the previous
    // station's details. The header comes straight from the StationUi while the details load.
    val openStationInfo = { station: StationUi ->
        stationInfoViewModel.resetState()
        selectedStationId = station.id
        stationHeader = StationInfoSheetHeader(station)
    }

    // sessionKey is a key so a new session with the same genre id still resets the genre.
    LaunchedEffect(initialSessionGenreId, sessionKey) {
        if (initialSessionGenreId != null) {
            homeFeedViewModel.resetGenre()
        }
    }
    LaunchedEffect(Unit) {
        onSessionRouteCandidateChange(buildHomeSessionRoute(null, null))
    }
    LaunchedEffect(Unit) {
        favoriteStationsViewModel.loadFolders()
        favoriteStationsViewModel.refreshFavoritesIfChanged(api)
    }
    // Loading runs only when the id changes to a non-null value. Clearing the id on dismiss does
    // not trigger a load.
    LaunchedEffect(selectedStationId) {
        selectedStationId?.let { id ->
            stationInfoViewModel.loadStationInfo(id)
        }
    }
    val catalogError = homeFeedState.error
    val homeErrorModel = catalogError?.let { resolveNetworkErrorUiModel(it) }
    val favoriteStations = remember(favoritesUi) {
        buildHomeFavoriteStations(favoritesUi)
    }
    val hasDiscoveryContent = hasHomeDiscoveryFeedContent(homeFeedState)
    val genreMode = homeFeedState.mode == "genre"
    // The prompt waits for a finished load with no country, so it does not flash while loading or
    // before the first result.
    val showCountryPrompt = !homeFeedState.isLoading &&
        homeFeedState.hasLoaded &&
        homeFeedState.country == null &&
        !promptDismissed
    val promptMessage = stringResource(R.string.home_country_prompt_discovery_message)
    val promptAction = stringResource(R.string.home_country_prompt_action)
    val promptDismiss = stringResource(R.string.home_country_prompt_dismiss)
    // The recent-loading placeholder appears only when history exists but no recent stations have
    // arrived yet.
    val showRecentLoading = !genreMode &&
        homeFeedState.isRecentLoading &&
        homeFeedState.hasRecentHistory &&
        homeFeedState.recentStations.isEmpty()
    val activeGenreRoute = homeFeedState.selectedSubgenre ?: homeFeedState.selectedGenre
    val selectedGenre = homeFeedState.selectedGenre
    val selectedSubgenre = homeFeedState.selectedSubgenre
    // These are keyed on the genre fields that activeGenreRoute is derived from, so the routes
    // change only when the selection does.
    val allStationsRoute = remember(selectedGenre, selectedSubgenre) {
        buildGenreCatalogRoute(activeGenreRoute, null)
    }
    val countryAllStationsRoute = remember(selectedGenre, selectedSubgenre, homeFeedState.country) {
        buildGenreCatalogRoute(activeGenreRoute, homeFeedState.country)
    }
    // The order of these keys is the order of the list items, and the visibility reporting below
    // depends on that order.
    val sectionKeys = buildList {
        add("search")
        if (showCountryPrompt) add("country_prompt")
        if (homeErrorModel != null) add("error")
        // The loading placeholder replaces the sections only when there is no content to show, so
        // existing content stays visible during a reload.
        if (homeFeedState.isLoading && !hasDiscoveryContent) {
            add("loading")
        } else if (!genreMode) {
            add("genre_shortcuts")
            add("lead")
            add("discovery_shortcuts")
            val popularBlock = homeFeedState.blocks.firstOrNull { it.type == "popular" }
            val leadSection = resolveHomeLeadSection(
                homeFeedState.hasRecentHistory,
                homeFeedState.recentStations.size,
                showRecentLoading,
                popularBlock?.stations?.isNotEmpty() == true,
            )
            // The popular section is dropped when the lead section resolves to StartListening.
            if (popularBlock != null &&
                leadSection != HomeLeadSection.StartListening
            ) {
                add("popular")
            }
            if (homeFeedState.hasRecentHistory) add("personalized")
            if (favoriteStations.isNotEmpty()) add("favorites")
            if (homeFeedState.blocks.any { it.type == "new" }) add("new")
            add("today")
            add("editor_choice")
            // Adds six fixed slots, genre_slot_0 to genre_slot_5.
            repeat(6) { add("genre_slot_$it") }
            add("browse_directory")
        }
        add("bottom_spacing")
    }
    // The long-running snapshotFlow reads the latest section keys through this holder, so a change
    // in the key list does not restart the visibility effect.
    val homeSectionKeys = rememberUpdatedState(sectionKeys)
    // The collector restarts on a new load generation, load state or language, so visibility is
    // reported again for freshly loaded content.
    LaunchedEffect(
        listState,
        homeFeedState.loadGeneration,
        homeFeedState.hasLoaded,
        homeFeedState.isLoading,
        lang,
    ) {
        // Visibility is not reported before the first completed load, during a load, or in genre
        // mode.
        if (!homeFeedState.hasLoaded || homeFeedState.isLoading || genreMode) return@LaunchedEffect
        // Report the section keys currently on screen (plus the next one) as the list scrolls.
        snapshotFlow {
            val layout = listState.layoutInfo.visibleItemsInfo
            val first = layout.firstOrNull()?.index ?: 0
            // When nothing is laid out yet, last is -1 and first is 0, so the slice is 0..0 and
            // only "search" is reported.
            val last = layout.lastOrNull()?.index ?: -1
            val keys = homeSectionKeys.value
            // If first lies past the current keys, start becomes keys.size and the range is empty,
            // so slice returns an empty list instead of throwing.
            val start = first.coerceAtMost(keys.size)
            // Each visible item index is used directly as an index into sectionKeys, and one
            // section past the last visible item is included so it can start loading early. With
            // items 3..5 visible and 10 keys, this gives keys 3..6. The end is capped at
            // lastIndex, and lastIndex is at least 1 because "search" and "bottom_spacing" are
            // always present.
            val end = (last + 1).coerceAtMost(keys.lastIndex)
            keys.slice(start..end)
        }
            .distinctUntilChanged()
            .collect { visibleSectionKeys ->
                homeFeedViewModel.onSectionsVisible(visibleSectionKeys)
                catalogViewModel.onSectionsVisible(
                    visibleSectionKeys,
                    homeFeedState,
                    lang,
                    directoryPreviewCapacity,
                    availabilityCountry,
                )
            }
    }

    // Kept as a lambda so the same list can be placed inside the Scaffold or without it.
    val homeContent = @Composable {
        LazyColumn(state = listState) {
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
                openStationPage = openStationPage,
                openStationInfo = openStationInfo,
                onRouteSelected = onRouteSelected,
                allStationsRoute = allStationsRoute,
                countryAllStationsRoute = countryAllStationsRoute,
                openDefaultCountryPicker = { showDefaultCountryPicker = true },
            )
        }
    }

    if (showDefaultCountryPicker) {
        DefaultCountryPickerSheet { showDefaultCountryPicker = false }
    }

    if (showScaffold) {
        Scaffold { padding ->
            Box(modifier = Modifier.padding(padding)) {
                homeContent()
            }
        }
    } else {
        homeContent()
    }
    AddToFavoritesFolderDialogHost(
        addToFavoritesDialogState,
        folders,
    )

    // The sheet is shown while a header is set. Dismissing clears both the header and the id and
    // resets the info state.
    stationHeader?.let { header ->
        StationInfoBottomSheet(
            header,
            stationInfoState,
            sheetState,
            {
                stationHeader = null
                selectedStationId = null
                stationInfoViewModel.resetState()
            },
        )
    }
}
