/*
 * Builds the car mode screen in Jetpack Compose: the player controls on top and, when toggled
 * open, tabbed carousels of favorite, history and recommended stations below them. CarModeScreen
 * collects state from the favorites, history, recommendation and carousel view models, resolves a
 * country and a recommendation filter in a keyed effect, and turns each station list into
 * CarStationListItem rows capped by a screen-size limit. CarModeContentLayout owns the expanded
 * flag and hands it with a toggle to the controls slot, which holds the artwork carousel, station
 * text, volume popup and buttons. Every clickable tile and button shares carModeButtonChrome and
 * carModeTvRemoteClick for shadows, focus highlighting and remote-control activation. Pure helpers
 * at the end compute artwork size, item limits and name font sizes from screen dimensions.
 */
package com.garrorel.pcradio.ui.screens.carmode

import com.garrorel.pcradio.ui.theme.forWindow
import com.garrorel.pcradio.ui.components.FadingMarqueeText
import androidx.compose.ui.text.font.FontWeight
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import android.content.res.Configuration
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.player.CreateStationListPlaybackContextUseCase
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.player.StationNavigationSourceSettings
import com.garrorel.pcradio.domain.recommendations.CarRecommendedFilter
import com.garrorel.pcradio.domain.recommendations.ResolveCarRecommendedFilterUseCase
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.domain.settings.ObserveStationNavigationSourceSettingsUseCase
import com.garrorel.pcradio.ui.components.AppScrollableTabs
import com.garrorel.pcradio.ui.components.AppTabItem
import com.garrorel.pcradio.ui.components.AppTabsColors
import com.garrorel.pcradio.ui.components.AppTabsVariant
import com.garrorel.pcradio.ui.components.PlayerArtworkCard
import com.garrorel.pcradio.ui.components.StationLogoImage
import com.garrorel.pcradio.ui.components.appTvRemoteActivation
import com.garrorel.pcradio.ui.components.appTvRemoteFocusHighlight
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.screens.PlayerStationCarousel
import com.garrorel.pcradio.ui.player.PlayerCarouselViewModel
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import com.garrorel.pcradio.util.AppLog
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModel
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModelFactory
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import java.util.Locale
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn
import kotlinx.coroutines.launch

// Car mode screen: loads favorites, history and recommendations, feeds the station carousel, and
// lays out the car controls with the tab pages of stations below them.
@Composable
internal fun CarModeScreen(
    stationLogoUrl: String,
    stationName: String,
    trackTitle: String,
    isPlaying: Boolean,
    trackArtworkUrl: String?,
    shouldDisplayTrackArtwork: Boolean,
    selectedStationId: Int?,
    playButtonLoading: Boolean,
    isSearchActive: Boolean,
    playerCarouselViewModel: PlayerCarouselViewModel,
    musicVolumeFraction: Float,
    onVolumeChange: (Float) -> Unit,
    favoritesViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    stationRepository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    api: PCRadioApi,
    defaultCountry: DefaultCountry?,
    onExit: () -> Unit,
    onPlayPause: () -> Unit,
    onStationClick: (CarStationListItem, PlaybackNavigationContext) -> Unit,
    onVoiceSearchClick: () -> Unit,
    onOpenFavorites: () -> Unit,
    onOpenRecommended: () -> Unit,
    onOpenHistory: () -> Unit,
) {
    // The context supplies tab titles through getString and the application object below; it is
    // also a key of the tabs memo, so a new context rebuilds the tab list.
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // The unchecked cast throws ClassCastException unless the application object is a PCRadioApp,
    // whose settingsRepository feeds the navigation settings flow.
    val application = context.applicationContext as PCRadioApp
    // The paged favorites also feed favoriteRecommendationIds and are read at launch by the
    // first-load effect to decide whether a first favorites page is still needed.
    val favoritesPaged by favoritesViewModel.favoritesUi.collectAsState()
    val favoriteIds by favoritesViewModel.favoriteIds.collectAsState()
    // historyIds keys the recommendation effect and is one of the navigation source lists, while
    // historyStations fills the history tab.
    val historyIds by historyViewModel.historyIds.collectAsState()
    val historyStations by historyViewModel.stations.collectAsState()
    // viewModel() returns the instance already held by the current ViewModelStoreOwner when there
    // is one, so the factory only matters on first creation; this view model backs only the
    // recommended tab.
    val recommendedViewModel: FilteredStationsViewModel = viewModel(
        factory = FilteredStationsViewModelFactory(
            stationRepository,
            locationFilterRepository,
            filterPanelVisibilityRepository,
        ),
    )
    val recommendedStations by recommendedViewModel.stations.collectAsState()
    // Remembered so recomposition reuses one use case instance instead of creating a new one on
    // each pass.
    val resolveCarRecommendedFilterUseCase = remember {
        ResolveCarRecommendedFilterUseCase()
    }
    // Starts true so the recommended tab shows its spinner until the first recommendation pass has
    // finished, even before the effect has started.
    var isRecommendationResolving by remember { mutableStateOf(true) }
    // Holds the input key of the last recommendation pass that got past the duplicate check; plain
    // remember, so it resets when the screen leaves composition.
    var lastLoadedRecommendationKey by remember { mutableStateOf<String?>(null) }
    // Toggled by the volume button and cleared by the popup's dismiss request; it also drives the
    // volume button's selected state.
    var showVolumePopup by remember { mutableStateOf(false) }
    // Country id as a string for the carousel refresh, or null when no positive country id was
    // found.
    var carouselCountryContext by remember { mutableStateOf<String?>(null) }
    // Stays false until the recommendation effect has resolved a country, which keeps the carousel
    // refresh effect from running with an unresolved country.
    var isCarouselCountryResolved by remember { mutableStateOf(false) }
    val carouselUiState by playerCarouselViewModel.uiState.collectAsStateWithLifecycle()
    // remember(application) builds the settings flow once per application object; default settings
    // stand in until the flow emits.
    val navigationSettings by remember(application) {
        ObserveStationNavigationSourceSettingsUseCase(application.settingsRepository).invoke()
    }.collectAsStateWithLifecycle(initialValue = StationNavigationSourceSettings())

    // Only the favorites and history sources provide id lists for the carousel; any other selected
    // source sends an empty list.
    val sourceIds = when (navigationSettings.selectedSource) {
        StationNavigationSource.FAVORITES -> favoriteIds.toList()
        StationNavigationSource.HISTORY -> historyIds.toList()
        else -> emptyList()
    }
    // Uses the first locale of the current configuration and falls back to the JVM default locale
    // when the configuration has none.
    val carouselLanguage = ConfigurationCompat.getLocales(configuration)[0]?.toLanguageTag()
        ?: Locale.getDefault().toLanguageTag()

    // LaunchedEffect compares keys with equals, so the list rebuilt for sourceIds on each
    // recomposition restarts this effect only when its content changes, not on every pass.
    LaunchedEffect(
        isCarouselCountryResolved,
        carouselCountryContext,
        carouselLanguage,
        navigationSettings,
        sourceIds,
        selectedStationId,
    ) {
        // Nothing runs before the recommendation effect sets the resolved flag; after that the
        // country context may still be null when the lookup failed.
        if (isCarouselCountryResolved) {
            playerCarouselViewModel.refresh(
                carouselCountryContext,
                carouselLanguage,
                navigationSettings.selectedSource,
                sourceIds,
            )
            // Issued after refresh in the same pass, so the carousel is asked to point at the
            // playing station after every refresh, including ones caused only by a station change.
            playerCarouselViewModel.locateStation(selectedStationId)
        }
    }

    // Runs once each time the screen enters composition; the favorites emptiness check reads the
    // value collected at that moment, so an already loaded list is not requested again.
    LaunchedEffect(Unit) {
        historyViewModel.loadHistory()
        historyViewModel.resetHistoryPaging()
        if (favoritesPaged.isEmpty()) {
            favoritesViewModel.loadNextFavoritesPage(api)
        }
    }

    // Merges stored favorite ids with ids of loaded favorite pages, drops ids of zero or below,
    // removes duplicates and keeps at most 60; for example [5, 0, 7] plus paged [7, 9] gives [5,
    // 7, 9].
    val favoriteRecommendationIds = remember(favoriteIds, favoritesPaged) {
        (favoriteIds + favoritesPaged.map { it.station.id })
            .filter { it > 0 }
            .distinct()
            .take(60)
    }

    // Restarts when history, favorite ids or the default country change; restarting cancels a pass
    // still in progress.
    LaunchedEffect(
        historyIds,
        favoriteRecommendationIds,
        defaultCountry?.id,
        defaultCountry?.name,
    ) {
        // The key joins every input, for example history [3, 4], favorites [5, 7] and country 42
        // named Spain give "3,4|5,7|42|Spain"; a missing country contributes 0 as its id.
        val key = buildString {
            append(historyIds.joinToString(","))
            append('|')
            append(favoriteRecommendationIds.joinToString(","))
            append('|')
            append(defaultCountry?.id ?: 0)
            append('|')
            append(defaultCountry?.name ?: "")
        }
        // The key is stored before any work, so a pass whose inputs produce the key of the last
        // started pass returns at once and leaves the loading flag as it was.
        if (key == lastLoadedRecommendationKey) return@LaunchedEffect
        lastLoadedRecommendationKey = key
        isRecommendationResolving = true
        // The bare language code of the JVM default locale is used for the IP country lookup and
        // genre-id lookups, unlike carouselLanguage, which is a full tag from the configuration.
        val language = Locale.getDefault().language
        // A cached default country is used only when its id is positive and its name is not blank;
        // otherwise the country is looked up by IP, and any exception from either path yields id 0
        // with an empty name.
        val resolvedCountry = runCatching {
            val cachedCountry = defaultCountry
                ?.takeIf { it.id > 0 && it.name.isNotBlank() }
            if (cachedCountry != null) {
                ResolveCarRecommendedFilterUseCase.ResolvedCountry(
                    cachedCountry.id,
                    cachedCountry.name,
                )
            } else {
                val countryResponse = stationRepository.getCountryByIp(null, language)
                ResolveCarRecommendedFilterUseCase.ResolvedCountry(
                    countryResponse.id,
                    countryResponse.name,
                )
            }
        }.getOrElse {
            ResolveCarRecommendedFilterUseCase.ResolvedCountry(0, "")
        }
        // Only a positive id becomes a context string, so id 42 gives "42" while the fallback id 0
        // gives null.
        val countryContext = resolvedCountry.id.takeIf { it > 0 }?.toString()
        carouselCountryContext = countryContext
        // Set before the filter is resolved, so the carousel refresh effect starts right away
        // instead of waiting for the genre lookups below.
        isCarouselCountryResolved = true
        // The use case gets history and favorite ids plus lambdas to look up genre names, a genre
        // id and the already resolved country; any exception is logged and treated as no filter.
        val resolvedFilter = runCatching {
            resolveCarRecommendedFilterUseCase(
                historyIds,
                { ids -> resolveHistoryGenreNames(stationRepository, ids) },
                favoriteRecommendationIds,
                { ids -> resolveFavoriteGenreNames(stationRepository, ids) },
                { name -> resolveGenreId(stationRepository, name, language) },
                { resolvedCountry },
            )
        }.getOrElse {
            AppLog.e("CarModeScreen", "Failed to resolve carousel recommendations", it)
            null
        }
        // A genre result loads that genre by id; a country result loads all stations with the
        // country name as filter name and no filter value; both use for_you ordering, the resolved
        // country context and skipIfSame.
        when (resolvedFilter) {
            is CarRecommendedFilter.Genre -> {
                recommendedViewModel.loadStationsFiltered(
                    filterType = "genre",
                    filterName = resolvedFilter.name,
                    ordering = "for_you",
                    filterValue = resolvedFilter.id,
                    filterOuterId = null,
                    filterRegionId = null,
                    filterCityId = null,
                    smartRatingCountryContext = countryContext,
                    catalogFilters = null,
                    catalogSubmittedQuery = null,
                    skipIfSame = true,
                )
            }

            is CarRecommendedFilter.Country -> {
                recommendedViewModel.loadStationsFiltered(
                    filterType = "all_stations",
                    filterName = resolvedFilter.name,
                    ordering = "for_you",
                    filterValue = null,
                    filterOuterId = null,
                    filterRegionId = null,
                    filterCityId = null,
                    smartRatingCountryContext = countryContext,
                    catalogFilters = null,
                    catalogSubmittedQuery = null,
                    skipIfSame = true,
                )
            }

            // With no filter nothing is loaded, so the recommended tab keeps whatever stations its
            // view model already holds.
            null -> Unit
        }
        // Reached on every path past the early return because both lookups catch their own
        // exceptions, so the spinner always ends after a completed pass.
        isRecommendationResolving = false
    }

    // Recomputed only when the screen size in dp changes, for example on rotation.
    val carouselItemLimit = remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        resolveCarModeCarouselItemLimit(configuration.screenWidthDp, configuration.screenHeightDp)
    }

    // distinctBy keeps the first entry per station id before the cap, so with a limit of 12 and 40
    // distinct favorites only the first 12 become tiles.
    val favoritesItems = remember(favoritesPaged, carouselItemLimit) {
        favoritesPaged
            .distinctBy { it.station.id }
            .take(carouselItemLimit)
            .map { toCarStationListItem(it.station) }
    }
    // History stations get the same treatment: duplicates by id removed, first occurrences kept,
    // then capped at the item limit.
    val historyItems = remember(historyStations, carouselItemLimit) {
        historyStations
            .distinctBy { it.id }
            .take(carouselItemLimit)
            .map { toCarStationListItem(it) }
    }
    // Recommended stations from the filtered view model are deduplicated and capped in the same
    // order as the other two lists.
    val recommendedItems = remember(recommendedStations, carouselItemLimit) {
        recommendedStations
            .distinctBy { it.id }
            .take(carouselItemLimit)
            .map { toCarStationListItem(it) }
    }

    // Rebuilt when any list, the loading flag, a callback or the context changes; the list order
    // fixes page 0 as favorites, 1 as history and 2 as recommended, which onTabStationClick relies
    // on.
    val tabs = remember(
        favoritesItems,
        historyItems,
        recommendedItems,
        isRecommendationResolving,
        onOpenFavorites,
        onOpenHistory,
        onOpenRecommended,
        context,
    ) {
        // Only the recommended page receives the resolving flag; the favorites and history pages
        // always pass false and never show the loading spinner.
        listOf(
            CarModeTabPage(
                context.getString(R.string.favorites_title),
                R.drawable.ui_icon_favorite_24,
                1.0f,
                OnboardingAnchorKey.CAR_MODE_FAVORITES,
                favoritesItems,
                false,
                onOpenFavorites,
            ),
            CarModeTabPage(
                context.getString(R.string.car_mode_section_history),
                R.drawable.ui_icon_history_24,
                1.2121212f,
                OnboardingAnchorKey.CAR_MODE_HISTORY,
                historyItems,
                false,
                onOpenHistory,
            ),
            CarModeTabPage(
                context.getString(R.string.car_mode_button_recommended),
                R.drawable.ui_icon_star_24,
                1.3597727f,
                OnboardingAnchorKey.CAR_MODE_RECOMMENDED,
                recommendedItems,
                isRecommendationResolving,
                onOpenRecommended,
            ),
        )
    }

    // A station from a tab plays inside the list it came from, so next and previous follow that
    // tab. The lists are read at click time.
    val onTabStationClick: (CarStationListItem, Int) -> Unit = { item, page ->
        val playbackContext = when (page) {
            // Page 0 and page 1 build a fresh navigation context from the view models' current
            // values, dropping stations that toPlaybackStation maps to null; page 2 and any other
            // index take the context captured by the recommended view model.
            0 -> CreateStationListPlaybackContextUseCase().invoke(
                StationNavigationSource.FAVORITES,
                favoritesViewModel.favoritesUi.value.mapNotNull { it.station.toPlaybackStation() },
                favoritesViewModel.favoriteIds.value.toList()
            )
            1 -> CreateStationListPlaybackContextUseCase().invoke(
                StationNavigationSource.HISTORY,
                historyViewModel.stations.value.mapNotNull { it.toPlaybackStation() },
                historyViewModel.historyIds.value
            )
            else -> recommendedViewModel.captureRecommendationPlaybackContext()
        }
        onStationClick(item, playbackContext)
    }

    // The page count lambda reads tabs.size, three pages; the state is created here, above the
    // stations slot, so the chosen page survives collapsing and reopening the station list.
    val pagerState = rememberPagerState(pageCount = { tabs.size })
    // One scroll state covers controls and station tabs together, since the whole column scrolls
    // as a unit.
    val controlsScrollState = rememberScrollState()
    val density = LocalDensity.current
    // The popup position provider gets the track title top padding converted to pixels and is
    // rebuilt only when the density changes.
    val volumePopupPosition = remember(density) {
        VolumePopupPositionProvider(with(density) { CarModeTokens.trackTitleTopPadding.roundToPx() })
    }

    // Status and navigation bar padding keep the content inside the system bars while the
    // background color still fills behind them.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(carModeBackgroundColor)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        // The layout decides whether the stations slot is composed at all; both slots sit in one
        // vertically scrolling column with fixed vertical padding.
        CarModeContentLayout(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(controlsScrollState)
                .padding(vertical = CarModeTokens.contentVerticalPadding),
            stations = {
                CarModeTabsContent(
                    tabs = tabs,
                    pagerState = pagerState,
                    onEntityClick = onTabStationClick,
                    modifier = Modifier.fillMaxWidth(),
                )
            },
            controls = { stationsExpanded, onToggleStations ->
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // A swipe on the carousel plays the station it settles on.
                    carControlsArtwork(
                        configuration = configuration,
                        stations = carouselUiState.stations,
                        selectedStationId = selectedStationId,
                        onStationSelected = { id ->
                            carouselUiState.stations.firstOrNull { it.id == id }?.let(playerCarouselViewModel::selectStation)
                        },
                        onNearEnd = playerCarouselViewModel::loadMore,
                        logoUrl = stationLogoUrl,
                        name = stationName,
                        subtitle = trackTitle,
                        artworkUrl = trackArtworkUrl,
                        hasArtwork = shouldDisplayTrackArtwork,
                        artworkModifier = Modifier.fillMaxWidth(),
                    )
                    // Fixed gap between the artwork carousel and the station name.
                    Spacer(modifier = Modifier.height(CarModeTokens.stationNameTopPadding))
                    // Font size and line height for the station name are picked from the name
                    // length and the screen width in dp.
                    carControlsMetadata(
                        metrics = resolveCarModeStationNameTextMetrics(stationName, configuration.screenWidthDp),
                        stationName = stationName,
                        trackTitle = trackTitle,
                        metadataModifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(modifier = Modifier.height(CarModeTokens.controlsTopPadding))
                    // The popup exists only while the flag is set; being focusable, it takes key
                    // input while open, and the volume button toggles the same flag.
                    if (showVolumePopup) {
                        // Back and other dismiss requests close the popup like the volume button.
                        Popup(
                            popupPositionProvider = volumePopupPosition,
                            onDismissRequest = { showVolumePopup = false },
                            properties = PopupProperties(focusable = true),
                        ) {
                            // The panel reuses the button chrome with rounded corners and carries
                            // a test tag for UI tests.
                            Box(
                                modifier = Modifier
                                    .padding(horizontal = CarModeTokens.volumeOverlayHorizontalPadding)
                                    .carModeButtonChrome(
                                        shape = RoundedCornerShape(CarModeTokens.volumeOverlayCornerRadius),
                                    )
                                    .testTag("car_mode_volume_panel"),
                            ) {
                                // The scrubber gets the current music volume fraction and reports
                                // changes through onVolumeChange without touching local state.
                                CarModeVolumeScrubber(
                                    fraction = musicVolumeFraction,
                                    onVolumeFractionChange = onVolumeChange,
                                )
                            }
                        }
                    }
                    // playButtonLoading shows the loader ring on the play button and blocks its
                    // clicks; isSearchActive does the same for the voice button.
                    CarModePlaybackControls(
                        isPlaying = isPlaying,
                        isPlayHighlighted = playButtonLoading,
                        isVoiceHighlighted = isSearchActive,
                        onVolumeClick = { showVolumePopup = !showVolumePopup },
                        onPlayPauseClick = onPlayPause,
                        onVoiceSearchClick = onVoiceSearchClick,
                        onExitClick = onExit,
                        isStationsSelected = stationsExpanded,
                        onStationsClick = onToggleStations,
                        isVolumeSelected = showVolumePopup,
                    )
                }
            },
        )
    }
}

/**
 * Last tile of each carousel: a chevron in selected chrome with the shared "All" label, sized and
 * spaced like a station tile so the row lines up; the whole column reacts to taps and remote
 * activation.
 */
@Composable
fun CarCarouselSeeAllTile(
    contentDescription: String,
    onClick: () -> Unit
) {
    // One shape drives the clipping, focus highlight and click area of the column and the chrome
    // of the icon surface, so their corners match.
    val logoShape = RoundedCornerShape(CarModeTokens.carouselLogoCornerRadius)

    Column(
        modifier = Modifier
            .width(CarModeTokens.carouselCardSize)
            .carModeTvRemoteClick(
                shape = logoShape,
                onClick = onClick
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // requiredSize forces the logo size even when the column offers other constraints,
        // matching the station tile's logo box.
        Surface(
            shape = logoShape,
            color = Color.Transparent,
            modifier = Modifier
                .requiredSize(CarModeTokens.carouselLogoSize)
                .carModeButtonChrome(logoShape, true)
        ) {
            Box(contentAlignment = Alignment.Center) {
                 Icon(
                     painter = painterResource(R.drawable.ui_icon_chevron_right_24),
                     contentDescription = contentDescription,
                     modifier = Modifier.size(CarModeTokens.carouselSeeAllIconSize),
                     tint = carModeSelectedContentColor.copy(alpha = 0.95f)
                 )
             }
        }

        // Same 8dp gap as in CarCarouselStationTile so the labels of both tile kinds sit on one
        // baseline.
        Spacer(modifier = Modifier.height(8.dp))

        // The visible label is always the "All" string; the tab title only reaches screen readers
        // as the icon's content description.
        Text(
            text = stringResource(R.string.action_all),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodyMedium,
            color = carModePrimaryTextColor.copy(alpha = 0.92f),
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Station tile of a carousel: logo in a fixed square with the name below; the click area and focus
 * highlight cover the whole column and use the logo's rounded shape.
 */
@Composable
fun CarCarouselStationTile(
    item: CarStationListItem,
    onClick: () -> Unit
) {
    val logoShape = RoundedCornerShape(CarModeTokens.carouselLogoCornerRadius)

    Column(
        modifier = Modifier
            .width(CarModeTokens.carouselCardSize)
            .carModeTvRemoteClick(
                shape = logoShape,
                onClick = onClick
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Card background color sits behind the logo, and the logo box keeps its size regardless
        // of incoming constraints.
        Surface(
            shape = logoShape,
            color = carModeStationCardBackgroundColor,
            modifier = Modifier.requiredSize(CarModeTokens.carouselLogoSize)
        ) {
            // ContentScale.Fit keeps the whole logo visible inside the square instead of cropping
            // it; the placeholder color shows until the image loads.
            StationLogoImage(
                logoUrl = item.logoUrl,
                contentDescription = item.name,
                modifier = Modifier.fillMaxSize(),
                shape = logoShape,
                placeholderColor = carModeStationCardImageBackgroundColor,
                contentScale = ContentScale.Fit
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The name is cut to one line with an ellipsis so every tile keeps the same height.
        Text(
            text = item.name,
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodyMedium,
            color = carModePrimaryTextColor.copy(alpha = 0.92f),
            letterSpacing = StationTypographyTokens.nameLetterSpacing,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Draws the artwork card of a station at a square size: both size arguments of PlayerArtworkCard
 * receive logoSize, and the modifier is sized to it as well.
 */
@Composable
fun CarCenterLogo(
    logoUrl: String,
    title: String,
    subtitle: String,
    stationId: Int?,
    artworkUrl: String?,
    hasArtwork: Boolean,
    logoSize: Dp,
    cornerRadius: Dp,
    modifier: Modifier = Modifier
) {
    // A blank subtitle falls back to the title
    val artworkTitle = subtitle.ifBlank { title }
    // The arguments are positional, so their order must follow PlayerArtworkCard's parameter list;
    // the card background color is carModeButtonElevatedBackgroundColor.
    PlayerArtworkCard(
        stationId,
        logoUrl,
        artworkUrl,
        hasArtwork,
        title,
        artworkTitle,
        1f,
        logoSize,
        logoSize,
        carModeButtonElevatedBackgroundColor,
        cornerRadius,
        0L,
        modifier.size(logoSize)
    )
}

/**
 * Small round utility button with button chrome, a selected semantics flag and remote-friendly
 * clicks; while loading it stays visible but ignores clicks and shows a progress ring.
 */
@Composable
fun CarInlineUtilityButton(
    iconRes: Int,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    selected: Boolean = false,
    iconSize: androidx.compose.ui.unit.Dp = CarModeTokens.inlineUtilityIconSize
) {
    val shape = CircleShape
    // Chrome is applied before the click modifier, so the shadow and fill come first and the focus
    // highlight and click handling follow on the same circle.
    Box(
        modifier = modifier.size(CarModeTokens.inlineUtilityButtonSize)
            .carModeButtonChrome(shape, selected)
            .semantics { this.selected = selected }
            .carModeTvRemoteClick(onClick, shape, !loading),
        contentAlignment = Alignment.Center
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Selected buttons use the selected content color so the icon stays readable on the
            // selected fill.
            val iconColor = if (selected) carModeSelectedContentColor else carModeIconColor
            Icon(
                painter = painterResource(iconRes),
                contentDescription = contentDescription,
                modifier = Modifier.size(iconSize),
                tint = iconColor
            )
            // The progress ring is drawn 10dp smaller than the button, above the icon in the same
            // centered box.
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(CarModeTokens.inlineUtilityButtonSize - 10.dp),
                    color = carModeStationCardFavoriteColor.copy(alpha = 0.72f),
                    strokeWidth = 3.dp
                )
            }
        }
    }
}

/**
 * Owns the expanded flag for the station list: controls always render first and get the flag with
 * a toggle, and the stations slot is composed only while expanded.
 */
@Composable
fun CarModeContentLayout(
    modifier: Modifier = Modifier,
    stations: @Composable () -> Unit,
    controls: @Composable (Boolean, () -> Unit) -> Unit
) {
    // rememberSaveable keeps the flag across configuration changes such as rotation; it starts
    // collapsed.
    var contentExpanded by rememberSaveable { mutableStateOf(false) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(CarModeTokens.stationPanelSpacing, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Collapsing removes the stations slot from composition; state hoisted above it, such as
        // the pager state, is kept.
        controls(contentExpanded) { contentExpanded = !contentExpanded }
        if (contentExpanded) stations()
    }
}

// The playback control cluster of the car-mode screen.
// It lays out the volume, play/pause and voice search buttons in a row, with the
// exit and stations buttons placed below it at one third and two thirds of the width.
@Composable
fun CarModePlaybackControls(
    isPlaying: Boolean,
    isPlayHighlighted: Boolean,
    isVoiceHighlighted: Boolean,
    onVolumeClick: () -> Unit,
    onPlayPauseClick: () -> Unit,
    onVoiceSearchClick: () -> Unit,
    onExitClick: () -> Unit = {},
    isStationsSelected: Boolean = false,
    onStationsClick: () -> Unit = {},
    isVolumeSelected: Boolean = false,
    volumeModifier: Modifier = Modifier,
    playModifier: Modifier = Modifier,
    voiceModifier: Modifier = Modifier,
    exitModifier: Modifier = Modifier,
    stationsModifier: Modifier = Modifier,
    modifier: Modifier = Modifier,
) {
    // Two inline utility buttons are centered at one third and two thirds of the width.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(CarModeTokens.playbackControlsClusterHeight)
    ) {
        // Keep the main playback cluster pinned to the top.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The volume toggle mirrors isVolumeSelected both in its chrome and in its selected
            // semantics for accessibility and tests.
            CarPrimaryControlButton(
                iconRes = R.drawable.ui_icon_volume_24,
                contentDescription = stringResource(R.string.car_mode_volume_gesture_cd),
                onClick = onVolumeClick,
                modifier = volumeModifier
                    .testTag("car_mode_volume_toggle")
                    .semantics { selected = isVolumeSelected },
                buttonSize = CarModeTokens.secondaryControlSize,
                selected = isVolumeSelected
            )

            // The play button is always drawn selected; its icon and description switch between
            // pause and play from isPlaying.
            CarPrimaryControlButton(
                iconRes = if (isPlaying) {
                    R.drawable.ui_icon_pause_filled_24
                } else {
                    R.drawable.ui_icon_play_filled_24
                },
                contentDescription = stringResource(
                    if (isPlaying) R.string.car_mode_button_stop else R.string.car_mode_button_play
                ),
                onClick = onPlayPauseClick,
                modifier = playModifier
                    .testTag("car_mode_primary_play_pause_button")
                    .onOnboardingAnchor(OnboardingAnchorKey.CAR_MODE_PLAY),
                buttonSize = CarModeTokens.primaryControlSize,
                selected = true,
                showLoader = isPlayHighlighted
            )

            // The voice button is never selected and only shows a loader when voice search is
            // active, which also blocks its clicks.
            CarPrimaryControlButton(
                iconRes = R.drawable.ui_icon_microphone_24,
                contentDescription = stringResource(R.string.car_mode_button_voice_search),
                onClick = onVoiceSearchClick,
                modifier = voiceModifier.onOnboardingAnchor(OnboardingAnchorKey.CAR_MODE_VOICE_SEARCH),
                buttonSize = CarModeTokens.secondaryControlSize,
                showLoader = isVoiceHighlighted
            )
        }

        // The utility row keeps the same fixed distance away from the primary controls
        // regardless of the player control cluster height.
        val gridLeftPadding = (maxWidth * 0.33f) -
            (CarModeTokens.inlineUtilityButtonSize / 2)
        // Horizontal offsets put each utility button's centre at 33% or 67% of the width; with
        // 360dp width and a 48dp button the exit button starts at 360 × 0.33 − 24 = 94.8dp, and
        // the vertical offset is the primary button size plus the utility top padding.
        val inlineUtilityTopPadding = CarModeTokens.primaryControlSize +
            CarModeTokens.inlineUtilityTopPadding

        // Anchored to the top start corner so the offsets measure from the left edge; loading
        // keeps its default, so the exit button is always clickable.
        CarInlineUtilityButton(
            iconRes = R.drawable.ui_icon_close_24,
            contentDescription = stringResource(R.string.car_mode_button_exit),
            onClick = onExitClick,
            modifier = exitModifier
                .align(Alignment.TopStart)
                .offset(
                    x = gridLeftPadding,
                    y = inlineUtilityTopPadding
                )
                .testTag("car_mode_inline_exit_button")
                .onOnboardingAnchor(OnboardingAnchorKey.CAR_MODE_EXIT)
        )

        // The stations toggle shows the selected state while the station list is open and uses a
        // separate grid icon size.
        CarInlineUtilityButton(
            iconRes = R.drawable.ui_icon_grid_24,
            contentDescription = stringResource(R.string.tab_all_stations),
            onClick = onStationsClick,
            modifier = stationsModifier
                .align(Alignment.TopStart)
                .offset(
                    x = (maxWidth * 0.67f) -
                        (CarModeTokens.inlineUtilityButtonSize / 2),
                    y = inlineUtilityTopPadding
                )
                .testTag("car_mode_stations_toggle"),
            selected = isStationsSelected,
            iconSize = CarModeTokens.gridIconSize
        )
    }
}

// Lays out the car mode tabs with their "see all" action, followed by a
// horizontal pager holding one station carousel page per tab.
@Composable
fun CarModeTabsContent(
    tabs: List<CarModeTabPage>,
    pagerState: PagerState,
    onEntityClick: (CarStationListItem, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The scope launches the pager animation when a tab is tapped.
    val coroutineScope = rememberCoroutineScope()
        Column(
            modifier = modifier.padding(bottom = CarModeTokens.carouselBottomPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = CarModeTokens.tabsContainerHorizontalPadding,
                        top = CarModeTokens.tabsTopPadding,
                        end = CarModeTokens.tabsContainerHorizontalPadding
                    ),
                horizontalArrangement = Arrangement.spacedBy(CarModeTokens.tabsActionSpacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The selected tab follows pagerState.currentPage, so swipes move the tab
                // indicator and tab taps animate the pager; the callback is remembered so it stays
                // the same object across recompositions.
                CarModeTabs(
                    tabs = tabs,
                    selectedIndex = pagerState.currentPage,
                    onTabSelected = remember(coroutineScope, pagerState) {
                        { page ->
                            coroutineScope.launch {
                                pagerState.animateScrollToPage(page)
                            }
                        }
                    },
                    modifier = Modifier.weight(1f)
                )
                // Reads tabs at the current page index, so tabs must not be empty; the button
                // opens the full list of whichever tab is shown.
                CarModeSeeAllButton(
                    contentDescription = tabs[pagerState.currentPage].title,
                    onClick = tabs[pagerState.currentPage].onSeeAllClick
                )
            }
            Spacer(modifier = Modifier.height(CarModeTokens.tabsContentTopSpacing))
            // The pager has a fixed height; each page binds its own index into the click callback
            // so onEntityClick knows which tab a station came from.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(CarModeTokens.tabsPagerHeight)
            ) { page ->
                StationCarouselPage(
                    stations = tabs[page].stations,
                    onPlayStation = remember(onEntityClick, page) {
                        { item -> onEntityClick(item, page) }
                    },
                    onSeeAll = tabs[page].onSeeAllClick,
                    seeAllLabel = tabs[page].title,
                    modifier = Modifier.fillMaxSize(),
                    isLoading = tabs[page].isLoading
                )
            }
        }
 }

// Round primary control of the car mode screen: shows the vector icon, or else the
// drawable icon, and a loader ring on top while showLoader is set.
@Composable
fun CarPrimaryControlButton(
    @DrawableRes iconRes: Int? = null,
    imageVector: ImageVector? = null,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    buttonSize: Dp,
    enabled: Boolean = true,
    selected: Boolean = false,
    showLoader: Boolean = false,
) {
    // Clicks are disabled when enabled is false or while the loader is shown, so a pending play
    // cannot be triggered twice.
    val shape = CircleShape
    // Size comes first so chrome, clipping and the click area all use the same circle of
    // buttonSize.
    Box(
        modifier = modifier
            .size(buttonSize)
            .carModeButtonChrome(shape = shape, selected = selected)
            .carModeTvRemoteClick(onClick = onClick, shape = shape, enabled = enabled && !showLoader),
        contentAlignment = Alignment.Center
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Disabled buttons keep their colors but drop to 0.32 alpha.
            val tint = if (selected) {
                carModeSelectedContentColor.copy(alpha = if (enabled) 1f else 0.32f)
            } else {
                carModeIconColor.copy(alpha = if (enabled) 1f else 0.32f)
            }
            // A vector icon wins over a drawable; with neither set, the button shows only its
            // chrome; icons of buttons larger than the secondary size get the primary icon size.
            if (imageVector != null) {
            Icon(
                imageVector = imageVector,
                contentDescription = contentDescription,
                modifier = Modifier.size(
                    if (buttonSize > CarModeTokens.secondaryControlSize) {
                        CarModeTokens.primaryControlIconSize
                    } else {
                        CarModeTokens.secondaryControlIconSize
                    }
                ),
                tint = tint
            )
            } else if (iconRes != null) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = contentDescription,
                modifier = Modifier.size(
                    if (buttonSize > CarModeTokens.secondaryControlSize) {
                        CarModeTokens.primaryControlIconSize
                    } else {
                        CarModeTokens.secondaryControlIconSize
                    }
                ),
                tint = tint
            )
            }
            // The loader ring is 8dp smaller than the button and drawn over the icon.
            if (showLoader) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(buttonSize - 8.dp)
                        .testTag("car_mode_primary_play_pause_loader"),
                    color = carModeStationCardFavoriteColor.copy(alpha = 0.72f),
                    strokeWidth = 4.dp
                )
            }
        }
    }
}

/**
 * Shows a spinner while a page has no stations and is loading, a "no stations found" text when
 * empty and not loading, and otherwise a horizontal row of station tiles ending in a see-all tile.
 */
@Composable
fun StationCarouselPage(
    stations: List<CarStationListItem>,
    onPlayStation: (CarStationListItem) -> Unit,
    onSeeAll: () -> Unit,
    seeAllLabel: String,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false
) {
    val tokens = CarModeTokens
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Stations already on hand are shown even while loading, so a reload does not blank a
        // filled carousel.
        if (isLoading && stations.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, fill = false)
                    .height(tokens.tabsPagerHeight),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    color = carModeStationCardFavoriteColor.copy(alpha = 0.72f)
                )
            }
        } else {
            // Empty and not loading gives the text in a box of the same pager height so the page
            // does not jump in size.
            if (stations.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(tokens.tabsPagerHeight)
                        .padding(horizontal = tokens.carouselHorizontalPadding),
                    contentAlignment = Alignment.CenterStart
                ) {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.no_stations_found),
                        color = carModeSecondaryTextColor.copy(alpha = 0.72f),
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            } else {
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = tokens.carouselHorizontalPadding),
                    horizontalArrangement = Arrangement.spacedBy(tokens.carouselSpacing)
                ) {
                    // The key adds the list index to the station id, so two entries with the same
                    // id still get different keys.
                    itemsIndexed(
                        items = stations,
                        key = { index, station -> "car_station_${station.id}_$index" }
                    ) { _, station ->
                        CarCarouselStationTile(
                            item = station,
                            onClick = { onPlayStation(station) }
                        )
                    }
                    // The see-all tile is always appended after the stations with a fixed key, so
                    // it stays last.
                    item(key = "car_mode_carousel_see_all") {
                        CarCarouselSeeAllTile(
                            seeAllLabel,
                            onSeeAll
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the shared button look: a shadow in the theme's glow color, then clipping to the shape,
 * then the fill; selected buttons use the selected elevation.
 */
@Composable
fun Modifier.carModeButtonChrome(
    shape: Shape,
    selected: Boolean = false
): Modifier {
    // Fill and glow colors come from the current Material color scheme and the selected flag.
    val colors = resolveCarModeButtonChromeColors(
        MaterialTheme.colorScheme,
        selected
    )
    val shadowElevation = if (selected) {
        CarModeTokens.buttonSelectedShadowElevation
    } else {
        CarModeTokens.buttonShadowElevation
    }
    // The shadow is applied before the clip so it can render outside the shape, while the
    // background after the clip stays inside it.
    return this
        .shadow(
            elevation = shadowElevation,
            shape = shape,
            ambientColor = colors.glow,
            spotColor = colors.glow
        )
        .clip(shape)
        .background(colors.fill)
}

/**
 * Makes any element clickable by touch and by TV remote: one interaction source is shared by
 * clickable and focusable so the focus highlight tracks real focus, and no ripple is shown.
 */
@Composable
fun Modifier.carModeTvRemoteClick(
    onClick: () -> Unit,
    shape: Shape,
    enabled: Boolean = true
): Modifier {
    // Remembered per call site so focus state and the requester survive recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val focusRequester = remember { FocusRequester() }
    val focused by interactionSource.collectIsFocusedAsState()
    // The highlight appears only while focused and enabled; the same onClick and enabled flag go
    // to the remote activation and to clickable.
    return this
        .focusRequester(focusRequester)
        .clip(shape)
        .appTvRemoteFocusHighlight(
            focused && enabled,
            shape
        )
        .appTvRemoteActivation(
            onClick,
            enabled
        )
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClick = onClick
        )
        .focusable(
            enabled = enabled,
            interactionSource = interactionSource
        )
}

/**
 * Picks the square artwork size and corner radius from the screen size and available width; for
 * example a portrait 400 × 800 screen targets 172dp by width and 216dp by height, and if both fall
 * inside the min and max size and the row is wide enough the size is 172dp with a corner radius of
 * 30.96dp before clamping.
 */
fun resolveCarModeArtworkMetrics(
    availableWidthDp: Dp,
    screenWidth: Int,
    screenHeight: Int
): CarModeArtworkMetrics {
    // A square screen counts as portrait, since only width greater than height switches factors.
    val isLandscape = screenWidth > screenHeight
    val widthFactor = if (isLandscape) 0.22f else 0.43f
    val heightFactor = if (isLandscape) 0.38f else 0.27f
    val targetByWidth = (screenWidth.dp * widthFactor).coerceIn(
        CarModeTokens.centerArtworkMinSize,
        CarModeTokens.centerArtworkMaxSize
    )
    val targetByHeight = (screenHeight.dp * heightFactor).coerceIn(
        CarModeTokens.centerArtworkMinSize,
        CarModeTokens.centerArtworkMaxSize
    )
    // The row width minus the safety padding never drops below the minimum artwork size, so the
    // later minOf cannot go under that floor from this term.
    val safeRowWidth = (
        availableWidthDp - CarModeTokens.centerArtworkRowSafetyPadding
        ).coerceAtLeast(CarModeTokens.centerArtworkMinSize)
    // The smallest of the three targets wins and is clamped again, so the result always lies
    // between the min and max artwork size.
    val size = minOf(targetByWidth, targetByHeight, safeRowWidth)
        .coerceIn(
            CarModeTokens.centerArtworkMinSize,
            CarModeTokens.centerArtworkMaxSize
        )
    // The radius is 18% of the size, clamped to its own bounds.
    val cornerRadius = (size * 0.18f).coerceIn(
        CarModeTokens.centerArtworkMinCornerRadius,
        CarModeTokens.centerArtworkMaxCornerRadius
    )
    return CarModeArtworkMetrics(
        size,
        cornerRadius
    )
}

// Top-level helpers of the car mode screen: the pure functions that pick the carousel item
// limit, the station name text metrics, the wide layout check and the conversion of a
// station DTO into a car-mode list item.
fun resolveCarModeCarouselItemLimit(width: Int, height: Int): Int {
    // A shortest side of at least 600dp counts as a tablet; 1280 × 800 gives 30, 800 × 1280 gives
    // 24, a 915 × 412 phone in landscape gives 18 and 412 × 915 gives 12.
    val isTablet = minOf(width, height) >= 600
    return when {
        isTablet && width >= 1200 -> 30
        isTablet -> 24
        width > height && width >= 900 -> 18
        else -> 12
    }
}

/**
 * Picks one of six name sizes from screen class and name length; it is called with the screen
 * width in dp.
 */
fun resolveCarModeStationNameTextMetrics(
    stationName: String,
    screenWidthPx: Int,
): CarModeStationNameTextMetrics {
    // Leading and trailing spaces are trimmed so they do not push a name into a smaller size.
    val normalizedName = stationName.trim()
    val textLength = normalizedName.length
    // A width of 600 or more selects tablet thresholds, 34 and 48 characters, instead of the phone
    // thresholds, 20 and 32.
    val isTablet = screenWidthPx >= 600
    val longTextThreshold = if (isTablet) 34 else 20
    val veryLongTextThreshold = if (isTablet) 48 else 32

    // Branches go from longest to shortest so the strictest match wins; a 25-character name on a
    // phone is over 20 but not over 32 and gets the phone long size, while a 40-character name on
    // a tablet gets the tablet long size.
    return when {
        isTablet && textLength > veryLongTextThreshold -> CarModeStationNameTextMetrics(
            fontSize = CarModeTokens.stationNameTabletVeryLongFontSize,
            lineHeight = CarModeTokens.stationNameTabletVeryLongLineHeight,
        )
        isTablet && textLength > longTextThreshold -> CarModeStationNameTextMetrics(
            fontSize = CarModeTokens.stationNameTabletLongFontSize,
            lineHeight = CarModeTokens.stationNameTabletLongLineHeight,
        )
        isTablet -> CarModeStationNameTextMetrics(
            fontSize = CarModeTokens.stationNameTabletFontSize,
            lineHeight = CarModeTokens.stationNameTabletLineHeight,
        )
        textLength > veryLongTextThreshold -> CarModeStationNameTextMetrics(
            fontSize = CarModeTokens.stationNamePhoneVeryLongFontSize,
            lineHeight = CarModeTokens.stationNamePhoneVeryLongLineHeight,
        )
        textLength > longTextThreshold -> CarModeStationNameTextMetrics(
            fontSize = CarModeTokens.stationNamePhoneLongFontSize,
            lineHeight = CarModeTokens.stationNamePhoneLongLineHeight,
        )
        else -> CarModeStationNameTextMetrics(
            fontSize = CarModeTokens.stationNamePhoneFontSize,
            lineHeight = CarModeTokens.stationNamePhoneLineHeight,
        )
    }
}

/**
 * True only for a positive height, a width of at least wideLayoutMinWidth and a ratio of 1.5 or
 * more; 900 × 500 gives 1.8, for example, and the height check keeps the division away from zero.
 */
fun shouldUseWideCarModeLayout(width: Dp, height: Dp): Boolean =
    height > 0.dp &&
        width >= CarModeTokens.wideLayoutMinWidth &&
        width / height >= 1.5f

/**
 * Maps a station DTO to the list item used by the tabs: the first non-blank of the three stream
 * URLs becomes streamUrl, or an empty string when all are blank or null.
 */
fun toCarStationListItem(dto: StationDto): CarStationListItem =
    CarStationListItem(
        id = dto.id,
        name = dto.name,
        // Logo names that are already full URLs are kept; others go through the media resolver.
        logoUrl = if (dto.logo_file_name_url.startsWith("http")) {
            dto.logo_file_name_url
        } else {
            // Values that do not start with http, which also covers https, are resolved by
            // NetworkModule.resolveMediaUrl.
            NetworkModule.resolveMediaUrl(dto.logo_file_name_url)
        },
        streamUrl = listOf(dto.stream_url_1, dto.stream_url_2, dto.stream_url_3)
            .firstOrNull { !it.isNullOrBlank() }
            .orEmpty(),
    )

/**
 * Round chevron button beside the tabs with no chrome of its own; it gets the focus highlight and
 * remote click on a circle, and its description is the current tab title.
 */
@Composable
fun CarModeSeeAllButton(
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The box size sets both the click area and the circle used for the focus highlight.
    Box(
        modifier = modifier
            .size(CarModeTokens.tabsActionHeight)
            .carModeTvRemoteClick(
                onClick = onClick,
                shape = CircleShape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(R.drawable.ui_icon_chevron_right_24),
            contentDescription = contentDescription,
            modifier = Modifier.size(CarModeTokens.tabsChevronSize),
            tint = carModePrimaryTextColor,
        )
    }
}

/**
 * Maps each tab page to a tab item whose icon size is tabsIconSize times the page's scale, and
 * draws them in an overlay tab row of fixed tray height that acts as one focus group.
 */
@Composable
fun CarModeTabs(
    tabs: List<CarModeTabPage>,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the same requester stays attached to the first tab across recompositions.
    val firstTabFocusRequester = remember { FocusRequester() }
    val items = tabs.map { page ->
        AppTabItem(
            label = page.title,
            leadingIconResId = page.iconResId,
            leadingIconSize = CarModeTokens.tabsIconSize * page.iconScale,
        )
    }
    // Selected and unselected tabs share one content color; only the indicator, in the icon color,
    // marks the current tab.
    AppScrollableTabs(
        selectedIndex = selectedIndex,
        tabs = items,
        onTabSelected = onTabSelected,
        variant = AppTabsVariant.Overlay,
        colors = AppTabsColors(
            selectedContentColor = carModePrimaryTextColor,
            unselectedContentColor = carModePrimaryTextColor,
            indicatorColor = carModeIconColor,
        ),
        rowMinHeight = CarModeTokens.tabsTrayHeight,
        modifier = modifier
            .height(CarModeTokens.tabsTrayHeight)
            // Entering the tab row moves focus to the first tab
            .focusProperties {
                onEnter = { firstTabFocusRequester.requestFocus() }
            }
            .focusGroup(),
        itemModifier = { index ->
            Modifier
                .onOnboardingAnchor(tabs[index].anchorKey)
                .then(
                    if (index == 0) Modifier.focusRequester(firstTabFocusRequester) else Modifier,
                )
        },
    )
}

/**
 * Shows the station carousel when the carousel view model has stations, otherwise a single
 * centered artwork built from the current player fields; both use sizes from
 * resolveCarModeArtworkMetrics.
 */
@Composable
internal fun carControlsArtwork(
    configuration: Configuration,
    stations: List<StationPlayerState>,
    selectedStationId: Int?,
    onStationSelected: (Int) -> Unit,
    onNearEnd: () -> Unit,
    logoUrl: String,
    name: String,
    subtitle: String,
    artworkUrl: String?,
    hasArtwork: Boolean,
    artworkModifier: Modifier
) {
    // The test tag marks the whole artwork area, including the carousel, for UI tests.
    Column(
        modifier = artworkModifier.testTag("car_mode_quick_switch_swipe_area"),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // BoxWithConstraints exposes maxWidth, the width actually available to the artwork row,
        // which the metrics use besides the screen size.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            val metrics = resolveCarModeArtworkMetrics(
                availableWidthDp = maxWidth,
                screenWidth = configuration.screenWidthDp,
                screenHeight = configuration.screenHeightDp
            )
            // The carousel height equals the artwork size, so the area keeps one height whether it
            // shows the carousel or the single logo.
            if (stations.isNotEmpty()) {
                // A station swiped (or tapped) to the centre is selected once the pager settles.
                // Neighbouring items are drawn at 0.68 of the artwork size.
                PlayerStationCarousel(
                    stations = stations,
                    currentStationId = selectedStationId,
                    artworkSize = metrics.artworkSize,
                    carouselHeight = metrics.artworkSize,
                    onSelectStation = onStationSelected,
                    onNearEnd = onNearEnd,
                    modifier = Modifier
                        .onOnboardingAnchor(OnboardingAnchorKey.STATION_NAVIGATION_CONTROLS),
                    minimumArtworkScale = 0.68f,
                    shape = RoundedCornerShape(metrics.cornerRadius),
                ) { station, artworkModifier ->
                    // Only the selected station shows what is playing now
                    val isSelected = selectedStationId != null && station.id == selectedStationId
                    // Stations other than the selected one get an empty subtitle, no track artwork
                    // and hasArtwork false, so only the centre item shows playing details.
                    CarCenterLogo(
                        logoUrl = station.logoUrl,
                        title = station.name,
                        subtitle = if (isSelected) subtitle else "",
                        stationId = station.id,
                        artworkUrl = artworkUrl.takeIf { isSelected },
                        hasArtwork = isSelected && hasArtwork,
                        logoSize = metrics.artworkSize,
                        cornerRadius = metrics.cornerRadius,
                        modifier = artworkModifier
                    )
                }
            } else {
                // The fallback uses the player's own logo, name and artwork fields with the
                // selected id and is centered in the box.
                CarCenterLogo(
                    logoUrl = logoUrl,
                    title = name,
                    subtitle = subtitle,
                    stationId = selectedStationId,
                    artworkUrl = artworkUrl,
                    hasArtwork = hasArtwork,
                    logoSize = metrics.artworkSize,
                    cornerRadius = metrics.cornerRadius,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}

/**
 * Shows the station name in a semibold headline of up to two lines, then the track title as fading
 * marquee text when it is not blank.
 */
@Composable
internal fun carControlsMetadata(
    metrics: CarModeStationNameTextMetrics,
    stationName: String,
    trackTitle: String,
    metadataModifier: Modifier
) {
    Column(
        modifier = metadataModifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Font size and line height come from the metrics and pass through forWindow; longer names
        // are cut after two lines with an ellipsis.
        Text(
            text = stationName,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = CarModeTokens.contentHorizontalPadding),
            style = MaterialTheme.typography.headlineMedium.copy(
                fontSize = metrics.fontSize.forWindow(),
                fontWeight = FontWeight.SemiBold,
                lineHeight = metrics.lineHeight.forWindow()
            ),
            color = carModePrimaryTextColor,
            letterSpacing = StationTypographyTokens.nameLetterSpacing,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center
        )
        // A blank track title drops both the spacer and the text, so no empty gap remains under
        // the name.
        if (trackTitle.isNotBlank()) {
            Spacer(modifier = Modifier.height(CarModeTokens.trackTitleTopPadding))
            // The last two dp values are passed positionally, so their meaning follows
            // FadingMarqueeText's parameter order.
            FadingMarqueeText(
                text = trackTitle,
                style = MaterialTheme.typography.titleMedium,
                color = carModeSecondaryTextColor.copy(alpha = 0.82f),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = CarModeTokens.contentHorizontalPadding),
                textAlign = TextAlign.Center,
                18.dp,
                8.dp
            )
        }
    }
}
