package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.coerceIn
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.domain.ads.GetCarModeBannerAdUnitIdUseCase
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.player.StationNavigationSourceSettings
import com.garrorel.pcradio.domain.recommendations.CarRecommendedFilter
import com.garrorel.pcradio.domain.recommendations.ResolveCarRecommendedFilterUseCase
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.domain.settings.ObserveStationNavigationSourceSettingsUseCase
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.ui.ads.LocalAdProviderKind
import com.garrorel.pcradio.ui.ads.LocalAdsEnabled
import com.garrorel.pcradio.ui.ads.LocalFullScreenBannerAdsEnabled
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.player.PlayerCarouselViewModel
import com.garrorel.pcradio.ui.screens.resolvePlayerCarouselStations
import com.garrorel.pcradio.util.AppLog
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModel
import com.garrorel.pcradio.viewmodel.FilteredStationsViewModelFactory
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import java.util.Locale

// Car mode screen: resolves ad and navigation settings, loads favorites, history and
// recommendations, and builds the tab pages and carousel shown in the car mode box.
@Composable
fun CarModeScreen(
    stationLogo: String,
    stationName: String,
    trackTitle: String,
    isPlaying: Boolean,
    countryCode: String? = null,
    isBuffering: Boolean = false,
    stationId: Int? = null,
    isFavorite: Boolean = false,
    isSleepTimerActive: Boolean = false,
    carouselViewModel: PlayerCarouselViewModel,
    volume: Float = 1.0f,
    onVolumeChange: (Float) -> Unit = {},
    favoriteStationsViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    repository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    api: PCRadioApi,
    defaultCountry: DefaultCountry? = null,
    onFavoritesClick: () -> Unit = {},
    onPlayPauseClick: () -> Unit = {},
    onFavoriteToggle: () -> Unit = {},
    onHistoryClick: () -> Unit = {},
    onRecommendedClick: () -> Unit = {},
    onExitClick: () -> Unit = {},
    onStationClick: (CarStationListItem, PlaybackNavigationContext?) -> Unit = { _, _ -> },
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // This assumes the application context is PCRadioApp. Any other application class throws
    // ClassCastException here.
    val application = context.applicationContext as PCRadioApp
    val density = LocalDensity.current
    val adProviderKind = LocalAdProviderKind.current
    val adsEnabled = LocalAdsEnabled.current
    val fullScreenBannerAdsEnabled = LocalFullScreenBannerAdsEnabled.current
    // When ads or full-screen banners are off, the id is blank, which keeps showBanner false
    // below.
    val carouselBannerAdUnitId = remember(
        application,
        adsEnabled,
        fullScreenBannerAdsEnabled,
        adProviderKind,
    ) {
        if (adsEnabled && fullScreenBannerAdsEnabled) {
            GetCarModeBannerAdUnitIdUseCase(application.adUnitIdsRepository).execute()
        } else {
            ""
        }
    }
    val showBanner = adsEnabled && fullScreenBannerAdsEnabled && carouselBannerAdUnitId.isNotBlank()
    // The failure flag resets whenever the ad unit id or provider changes, so a new unit gets a
    // fresh load attempt.
    var bannerLoadFailed by remember(carouselBannerAdUnitId, adProviderKind) { mutableStateOf(false) }
    val favoritesPaged by favoriteStationsViewModel.favoritesPagedUi.collectAsState()
    val favoriteIds by favoriteStationsViewModel.favoriteIds.collectAsState()
    val historyIds by historyViewModel.historyIds.collectAsState()
    val historyStations by historyViewModel.stations.collectAsState()
    // viewModel() returns the instance already held by the current owner. The factory is used only
    // when none exists yet.
    val recommendedViewModel: FilteredStationsViewModel = viewModel(
        factory = FilteredStationsViewModelFactory(
            repository,
            locationFilterRepository,
            filterPanelVisibilityRepository,
        ),
    )
    val recommendedStations by recommendedViewModel.stations.collectAsState()
    val resolveCarRecommendedFilterUseCase = remember {
        ResolveCarRecommendedFilterUseCase()
    }
    // Starts true so the recommended tab shows loading before the first resolution effect has run.
    var isRecommendationResolving by remember { mutableStateOf(true) }
    var lastLoadedRecommendationKey by remember { mutableStateOf<String?>(null) }
    var showVolumeDialog by remember { mutableStateOf(false) }
    var carouselCountryContext by remember { mutableStateOf<String?>(null) }
    var isCarouselCountryResolved by remember { mutableStateOf(false) }
    val carouselUiState by carouselViewModel.uiState.collectAsStateWithLifecycle()
    val navigationSettings by remember(application) {
        ObserveStationNavigationSourceSettingsUseCase(application.settingsRepository).invoke()
    }.collectAsStateWithLifecycle(initialValue = StationNavigationSourceSettings())

    // Any other source sends no ids to the carousel.
    val sourceIds = when (navigationSettings.selectedSource) {
        StationNavigationSource.FAVORITES -> favoriteIds.toList()
        StationNavigationSource.HISTORY -> historyIds.toList()
        else -> emptyList()
    }
    // Uses the first configuration locale and falls back to the JVM default when the list is
    // empty.
    val carouselLanguage = ConfigurationCompat.getLocales(configuration)[0]?.toLanguageTag()
        ?: Locale.getDefault().toLanguageTag()

    LaunchedEffect(
        isCarouselCountryResolved,
        carouselCountryContext,
        carouselLanguage,
        navigationSettings,
        sourceIds,
        stationId,
    ) {
        // The carousel does not load until the country step has finished. This avoids a first load
        // without a country followed by a second load with one.
        if (isCarouselCountryResolved) {
            carouselViewModel.refresh(
                carouselCountryContext,
                carouselLanguage,
                navigationSettings.selectedSource,
                sourceIds,
            )
            // The current station is located only after the refresh has been requested for the
            // same inputs.
            carouselViewModel.locateStation(stationId)
        }
    }

    // With no stationId there is no current-station placeholder.
    val carouselStations = resolvePlayerCarouselStations(
        carouselUiState.stations,
        stationId?.let { StationPlayerState(it, "", stationLogo, stationName) },
        carouselUiState.hasNext,
        carouselUiState.isLocatingStation,
    )

    // Runs once each time the screen enters composition. The favorites page is requested only if
    // nothing is loaded yet; favoritesPaged is read at launch time.
    LaunchedEffect(Unit) {
        historyViewModel.loadHistory()
        historyViewModel.resetHistoryPaging()
        if (favoritesPaged.isEmpty()) {
            favoriteStationsViewModel.loadNextFavoritesPage(api)
        }
    }

    // Merges the favorite ids with the ids from loaded pages, drops non-positive ids, removes
    // duplicates and keeps at most 60. For example, [5,3] plus pages [3,0,7] gives [5,3,7].
    val favoriteRecommendationIds = remember(favoriteIds, favoritesPaged) {
        (favoriteIds + favoritesPaged.map { it.station.id })
            .filter { it > 0 }
            .distinct()
            .take(60)
    }

    LaunchedEffect(
        historyIds,
        favoriteRecommendationIds,
        defaultCountry?.id,
        defaultCountry?.name,
    ) {
        // The key joins every input of the recommendation load. For example, history [1,2],
        // favorites [5] and country 7 named "Spain" give "1,2|5|7|Spain".
        val key = buildString {
            append(historyIds.joinToString(","))
            append('|')
            append(favoriteRecommendationIds.joinToString(","))
            append('|')
            append(defaultCountry?.id ?: 0)
            append('|')
            append(defaultCountry?.name ?: "")
        }
        // If the inputs match the last completed load, the country lookup and filter resolution
        // are skipped.
        if (key == lastLoadedRecommendationKey) return@LaunchedEffect
        lastLoadedRecommendationKey = key
        // This is set before any suspending call, so the recommended tab shows its loading state
        // for the whole resolution.
        isRecommendationResolving = true
        val language = Locale.getDefault().language
        // A cached default country is used only when it has a positive id and a non-blank name.
        // Otherwise the country is looked up by IP. Any failure in either path falls back to id 0,
        // which leaves the carousel without a country.
        val resolvedCountry = runCatching {
            val cachedCountry = defaultCountry
                ?.takeIf { it.id > 0 && it.name.isNotBlank() }
            if (cachedCountry != null) {
                ResolveCarRecommendedFilterUseCase.ResolvedCountry(
                    cachedCountry.id,
                    cachedCountry.name,
                )
            } else {
                val countryResponse = repository.getCountryByIp(null, language)
                ResolveCarRecommendedFilterUseCase.ResolvedCountry(
                    countryResponse.id,
                    countryResponse.name,
                )
            }
        }.getOrElse {
            ResolveCarRecommendedFilterUseCase.ResolvedCountry(0, "")
        }
        val countryContext = resolvedCountry.id.takeIf { it > 0 }?.toString()
        carouselCountryContext = countryContext
        // This is set even when the lookup failed, so the carousel still refreshes, just without a
        // country context.
        isCarouselCountryResolved = true
        // On failure the error is logged and the filter is null, so the recommended list keeps its
        // current content while the loading flag is still cleared.
        val resolvedFilter = runCatching {
            resolveCarRecommendedFilterUseCase(
                historyIds,
                { ids -> repository.getStationsByIds(ids) },
                favoriteRecommendationIds,
                { ids -> repository.getStationsByIds(ids) },
                { repository.getGenres(language) },
                { resolvedCountry },
            )
        }.getOrElse {
            AppLog.e("CarModeScreen", "Failed to resolve carousel recommendations", it)
            null
        }
        when (resolvedFilter) {
            is CarRecommendedFilter.Genre -> {
                recommendedViewModel.loadStationsFiltered(
                    filterType = "genre",
                    filterValue = resolvedFilter.name,
                    mode = "for_you",
                    genreId = resolvedFilter.id,
                    recommendedCountryCode = countryContext,
                )
            }

            is CarRecommendedFilter.Country -> {
                // A country result loads all stations for that country name with no genre id. The
                // genre branch above also passes the genre id.
                recommendedViewModel.loadStationsFiltered(
                    filterType = "all_stations",
                    filterValue = resolvedFilter.name,
                    mode = "for_you",
                    recommendedCountryCode = countryContext,
                )
            }

            null -> Unit
        }
        isRecommendationResolving = false
    }

    // Recomputed only when the screen size in dp changes.
    val carouselItemLimit = remember(configuration.screenWidthDp, configuration.screenHeightDp) {
        resolveCarModeCarouselItemLimit(configuration.screenWidthDp, configuration.screenHeightDp)
    }

    // Duplicates are removed before the cap, so repeated stations do not use up carousel slots.
    val favoritesItems = remember(favoritesPaged, carouselItemLimit) {
        favoritesPaged
            .distinctBy { it.station.id }
            .take(carouselItemLimit)
            .map { it.station.toCarStationListItem() }
    }
    val historyItems = remember(historyStations, carouselItemLimit) {
        historyStations
            .distinctBy { it.id }
            .take(carouselItemLimit)
            .map { it.toCarStationListItem() }
    }
    val recommendedItems = remember(recommendedStations, carouselItemLimit) {
        recommendedStations
            .distinctBy { it.id }
            .take(carouselItemLimit)
            .map { it.toCarStationListItem() }
    }

    // The click lambdas are keys, so new callback instances rebuild the tabs.
    val tabs = remember(
        favoritesItems,
        historyItems,
        recommendedItems,
        isRecommendationResolving,
        onFavoritesClick,
        onHistoryClick,
        onRecommendedClick,
        context,
    ) {
        // Pager page indexes follow this order: favorites, history, recommended.
        listOf(
            CarModeTabPage(
                context.getString(R.string.favorites_title),
                R.drawable.ui_icon_favorite_24,
                1.0f,
                OnboardingAnchorKey.CAR_MODE_FAVORITES,
                favoritesItems,
                false,
                onFavoritesClick,
            ),
            CarModeTabPage(
                context.getString(R.string.car_mode_section_history),
                R.drawable.ui_icon_history_24,
                1.2121212f,
                OnboardingAnchorKey.CAR_MODE_HISTORY,
                historyItems,
                false,
                onHistoryClick,
            ),
            CarModeTabPage(
                context.getString(R.string.car_mode_button_recommended),
                R.drawable.ui_icon_star_24,
                1.3597727f,
                OnboardingAnchorKey.CAR_MODE_RECOMMENDED,
                recommendedItems,
                isRecommendationResolving,
                onRecommendedClick,
            ),
        )
    }

    // The count is read through the lambda, so it tracks tabs; this list always has three pages.
    val pagerState = rememberPagerState(pageCount = { tabs.size })
    val bottomActionsScrollState = rememberScrollState()

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(getCarModeBackgroundColor()),
    ) {
        // A square box counts as portrait.
        val isLandscape = maxWidth > maxHeight
        val shortSide = min(maxWidth, maxHeight)

        val logoPadding = if (isLandscape) (shortSide * 0.07f) else (shortSide * 0.09f)
        val dockedBottomPadding = if (isLandscape) (shortSide * 0.005f) else (shortSide * 0.008f)
        val dockedCenterSpacerHeight = if (isLandscape) (shortSide * 0.08f) else (shortSide * 0.10f)
        // For example, a portrait 400dp width gives 11.2dp, which is clamped up to 22dp.
        val bottomTrackTitleHeight = if (isLandscape) {
            (maxWidth * 0.018f).coerceIn(14.dp, 24.dp)
        } else {
            (maxWidth * 0.028f).coerceIn(22.dp, 38.dp)
        }
        // Twice the title height, clamped to 38..56dp. A 22dp title gives 44dp.
        val trackFontBudget = (bottomTrackTitleHeight * 2f).coerceIn(38.dp, 56.dp)
        // With a portrait 400dp width, 30dp stays under the 40dp cap.
        val stationNameFont = if (isLandscape) {
            (shortSide * 0.045f).coerceAtMost(trackFontBudget)
        } else {
            (maxWidth * 0.075f).coerceAtMost(trackFontBudget - 4.dp)
        }
        val trackTitleFont = if (isLandscape) {
            // For example, a 38dp budget gives about 25.5dp.
            trackFontBudget * 0.67f
        } else {
            (shortSide * 0.055f).coerceAtMost(trackFontBudget)
        }
        val carouselBottomPadding = if (isLandscape) {
            (shortSide * 0.005f).coerceIn(1.dp, 5.dp)
        } else {
            (shortSide * 0.05f).coerceAtLeast(14.dp)
        }
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            StationLogoView(
                logo = stationLogo,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentWidth(Alignment.CenterHorizontally)
                    .padding(horizontal = logoPadding),
            )

            if (isLandscape) {
                Spacer(modifier = Modifier.height(6.dp))
            } else {
                Spacer(modifier = Modifier.height(dockedCenterSpacerHeight))
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Dp.toSp divides by the font scale, so these sizes render at the computed dp size
                // whatever the user's font scale is.
                TrackInfoView(
                    stationName = stationName,
                    trackText = trackTitle,
                    stationNameFontSize = with(density) { stationNameFont.toSp() },
                    trackTitleFontSize = with(density) { trackTitleFont.toSp() },
                )
            }

            // The controls scroll instead of being clipped when little height is available.
            ControlsViewInCarScreen(
                isPlaying = isPlaying,
                isLoading = isBuffering,
                isFavorite = isFavorite,
                isSleepTimerActive = isSleepTimerActive,
                countryCode = countryCode,
                currentStationId = stationId,
                volume = volume,
                onVolumeChange = onVolumeChange,
                showVolumeDialog = showVolumeDialog,
                onShowVolumeDialogChange = { showVolumeDialog = it },
                onPlayPauseClick = onPlayPauseClick,
                onFavoriteToggle = onFavoriteToggle,
                onExitClick = onExitClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(bottomActionsScrollState),
            )

            Spacer(modifier = Modifier.height(dockedBottomPadding))

            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            ) { page ->
                CarModeTabPageView(
                    page = tabs[page],
                    onStationClick = onStationClick,
                )
            }

            // Height wraps the banner when one is shown and otherwise fills the available height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        if (showBanner) {
                            Modifier.wrapContentHeight()
                        } else {
                            Modifier.fillMaxHeight()
                        },
                    )
                    .padding(start = if (isLandscape) 8.dp else 6.dp, end = 6.dp, bottom = carouselBottomPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                PlayerCarouselSection(
                    stations = carouselStations,
                    uiState = carouselUiState,
                    carouselViewModel = carouselViewModel,
                    onStationClick = onStationClick,
                    bannerAdUnitId = carouselBannerAdUnitId,
                    showBanner = showBanner && !bannerLoadFailed,
                    adProviderKind = adProviderKind,
                    onBannerLoadFailed = { bannerLoadFailed = true },
                )
            }
        }
    }
}
