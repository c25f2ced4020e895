/*
 * Builds the app's top-level navigation graph. It reads the current route from the back stack,
 * decides from it whether the car-mode screens are showing, and collects theme, premium and
 * default-country settings as Compose state. It also creates the screen view models through their
 * factories and renders AppNavHost inside a MaterialTheme. Two effects follow the route: one
 * switches the player's car-mode volume session, and one logs a screen view. View models come from
 * viewModel(), so each factory is used only when that view model does not exist yet in the current
 * ViewModelStoreOwner.
 */
package com.garrorel.pcradio.navigation

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.garrorel.pcradio.AppTimePickerRequest
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.analytics.AppAnalyticsTracker
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.alarm.AlarmRepositoryImpl
import com.garrorel.pcradio.data.alarm.AndroidAlarmBootRescheduleController
import com.garrorel.pcradio.data.alarm.DeviceProtectedAlarmSnapshotStore
import com.garrorel.pcradio.data.alarm.ExactAlarmScheduler
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import com.garrorel.pcradio.domain.alarm.CalculateNextAlarmDateTimeUseCase
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.language.AppLanguageOption
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.permissions.PermissionsSummary
import com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase
import com.garrorel.pcradio.domain.settings.AppThemeColorSettings
import com.garrorel.pcradio.domain.settings.CatalogTabSettings
import com.garrorel.pcradio.domain.settings.GetDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.ObserveCarModeKeepSelectionScreenAfterPlaySettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.theme.applyAppThemeColorSettings
import com.garrorel.pcradio.ui.theme.createDarkColorScheme
import com.garrorel.pcradio.viewmodel.AlarmStationViewModel
import com.garrorel.pcradio.viewmodel.AlarmStationViewModelFactory
import com.garrorel.pcradio.viewmodel.AlarmViewModel
import com.garrorel.pcradio.viewmodel.AlarmViewModelFactory
import com.garrorel.pcradio.viewmodel.CountryListViewModel
import com.garrorel.pcradio.viewmodel.CountryListViewModelFactory
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModelFactory
import com.garrorel.pcradio.viewmodel.GenreListViewModel
import com.garrorel.pcradio.viewmodel.GenreListViewModelFactory
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.LanguageListViewModel
import com.garrorel.pcradio.viewmodel.LanguageListViewModelFactory
import com.garrorel.pcradio.viewmodel.PermissionsViewModel
import com.garrorel.pcradio.viewmodel.PromotedAppsUiState
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModelFactory

/**
 * Mostly passes its parameters straight through to AppNavHost. The default onFolderSelected
 * navigates to Screen.FolderDetail with the folder id, so callers that give no handler still get
 * folder navigation. Requires that the application context is a PCRadioApp, because the cast below
 * fails with a ClassCastException otherwise.
 */
@Composable
fun AppNavGraph(
    navController: NavHostController,
    isSelectionMode: Boolean = false,
    onCarModeExit: () -> Unit = {},
    onBack: () -> Unit = {},
    radioPlayerViewModel: RadioPlayerViewModel,
    permissionsViewModel: PermissionsViewModel,
    repository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    api: PCRadioApi,
    appDatabase: AppDatabase,
    historyRepository: HistoryRepository,
    historyViewModel: HistoryViewModel,
    modifier: Modifier = Modifier,
    favoritesReorderMode: Boolean,
    onFavoritesReorderModeChange: (Boolean) -> Unit,
    onFavoritesEdit: (Boolean) -> Unit = {},
    onFavoriteMove: (() -> Unit, Int) -> Unit = { _, _ -> },
    onFolderMove: (() -> Unit, Int) -> Unit = { _, _ -> },
    onFolderEditToggle: (Boolean) -> Unit = {},
    onCarModeToggle: (Boolean) -> Unit = {},
    onClose: () -> Unit = {},
    folderReorderMode: Boolean,
    onFolderReorderModeChange: (Boolean) -> Unit,
    onFolderSelected: (String) -> Unit = { folderId ->
        navController.navigate(Screen.FolderDetail.createRoute(folderId))
    },
    showTimePicker: (AppTimePickerRequest) -> Unit,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    appLanguageOptions: List<AppLanguageOption>,
    selectedLanguage: String?,
    onAppLanguageSelected: (String) -> Unit,
    onShowHintsClick: () -> Unit,
    showHints: Boolean = false,
    onPremiumClick: () -> Unit = {},
    permissionsSummary: PermissionsSummary? = null,
    promotedAppsUiState: PromotedAppsUiState = PromotedAppsUiState(),
    onPromotedAppsDismiss: () -> Unit = {},
    selectedTab: Int = 0,
    onCatalogTabChange: (Boolean) -> Unit = {},
    catalogTabSettings: CatalogTabSettings = CatalogTabSettings(),
    launchInCarMode: Boolean = false,
    searchQuery: String? = null,
    deepLinkStation: String? = null,
    countryId: Int? = null,
    languageId: Int? = null,
    deepLinkRoute: String? = null,
    deepLinkSource: String? = null,
    initialTab: Int = 0,
    onSearchQueryChange: (String) -> Unit = {},
    onCountrySelected: (String) -> Unit = {},
    onLanguageSelected: (String) -> Unit = {},
    onStationPlay: (stationUuid: String, source: String, currentTimeMs: Int?) -> Unit = { _, _, _ -> }
) {
    val context = LocalContext.current
    val appContext = context.applicationContext
    // The application object supplies settingsRepository, premiumBillingRepository,
    // inAppReviewPromptRepository and database for the state and factories below.
    val application = appContext as PCRadioApp
    // Reads the route of the top back-stack entry as state, so this composable recomposes on every
    // navigation. When there is no entry, destination or route, it falls back to an empty string,
    // which never counts as car mode.
    val activeRoute = navController.currentBackStackEntryAsState().value
        ?.destination
        ?.route
        .orEmpty()
    // The car-mode test is a prefix check: a route such as "car_x" gives true, while "favorites"
    // or the empty fallback gives false.
    val inCarModeSubtree = activeRoute.startsWith("car_")
    // Keyed on the boolean rather than the route, so the player is told only when the app enters
    // or leaves the car-mode routes, not on each move between two car routes.
    LaunchedEffect(inCarModeSubtree) {
        radioPlayerViewModel.setCarModeVolumeSessionActive(inCarModeSubtree)
    }
    // The use case is built once per application instance and then called to get its flow. Until
    // that flow emits, the value is true, and the result is passed to AppNavHost as
    // keepCarModeSelectionAfterPlay.
    val keepCarModeSelectionAfterPlay by remember(application) {
        ObserveCarModeKeepSelectionScreenAfterPlaySettingUseCase(application.settingsRepository)
    }().collectAsState(initial = true)
    // Holds the default AppThemeColorSettings() until the settings flow emits. It is only used
    // below when the user is premium.
    val appThemeColorSettings = application.settingsRepository
        .observeAppThemeColorSettings()
        .collectAsState(initial = AppThemeColorSettings())
        .value
    // Starts from the cached premium status, so the first frame uses the last known value instead
    // of a fixed false, and it updates as the billing flow emits.
    val premiumStatus by application.premiumBillingRepository
        .observePremiumStatus()
        .collectAsState(initial = application.premiumBillingRepository.readCachedPremiumStatus())
    // The plain dark scheme is created once and reused as the base for both branches below.
    val darkColorScheme = remember {
        createDarkColorScheme()
    }
    // Recalculated only when the color settings or the premium status change. Premium users get
    // their color settings applied over the dark base. Everyone else gets the untinted dark
    // scheme.
    val basePremiumDarkColorScheme = remember(appThemeColorSettings, premiumStatus) {
        if (premiumStatus) {
            applyAppThemeColorSettings(
                base = darkColorScheme,
                isDark = true,
                settings = appThemeColorSettings
            )
        } else {
            darkColorScheme
        }
    }
    // Holds null until the first emission, so AppNavHost must handle a missing default country.
    val defaultCountry by remember(application) {
        ObserveDefaultCountryUseCase(application.settingsRepository)
    }()
        .collectAsState(initial = null)

    // Remembered per application so the same use case instance goes into the favorites factory
    // across recompositions.
    val recordInAppReviewFavoriteActionUseCase = remember(application) {
        RecordInAppReviewFavoriteActionUseCase(application.inAppReviewPromptRepository)
    }
    val favoriteStationsViewModel: FavoriteStationsViewModel = viewModel(
        factory = FavoriteStationsViewModelFactory(
            application,
            appDatabase,
            recordInAppReviewFavoriteActionUseCase
        )
    )

    // The country, genre and language list view models each receive their own
    // StationRepository(api) rather than the repository parameter. Each gets a fresh instance only
    // at creation time, since the factory is ignored once the view model exists.
    val countryListViewModel: CountryListViewModel = viewModel(
        factory = CountryListViewModelFactory(
            StationRepository(api),
            GetDefaultCountryUseCase(application.settingsRepository)
        )
    )

    val genreListViewModel: GenreListViewModel = viewModel(
        factory = GenreListViewModelFactory(StationRepository(api))
    )

    val languageListViewModel: LanguageListViewModel = viewModel(
        factory = LanguageListViewModelFactory(StationRepository(api))
    )
    // Combines the shared repository with the application database's user-station DAO and a new
    // logo store built from the context.
    val stationInfoViewModel: StationInfoViewModel = viewModel(
        factory = StationInfoViewModelFactory(
            stationRepository = repository,
            userStationDao = application.database.userStationDao(),
            userStationLogoStore = UserStationLogoStore(context)
        )
    )
    // Runs again on every route change, including a change to the empty fallback. It maps the
    // route to an analytics screen name and logs that name together with the raw route.
    LaunchedEffect(activeRoute) {
        val screenName = resolveAnalyticsScreenName(activeRoute)
        AppAnalyticsTracker.logScreenView(
            context = context,
            screenName = screenName,
            screenRoute = activeRoute
        )
    }

    // The Unit key loads favorites once each time AppNavGraph enters the composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        favoriteStationsViewModel.loadFavorites(api)
    }

    // Remembered without keys, so the repository, its DAO-backed storage, the device-protected
    // snapshot store and the boot reschedule controller are built once for this composition.
    val alarmRepository = remember {
        AlarmRepositoryImpl(
            dao = appDatabase.alarmDao(),
            alarmSnapshotStore = DeviceProtectedAlarmSnapshotStore(context),
            alarmBootRescheduleController = AndroidAlarmBootRescheduleController(context)
        )
    }
    // The scheduler and the next-alarm calculator are remembered too, so the factory below
    // receives stable instances.
    val exactAlarmScheduler = remember { ExactAlarmScheduler(context) }
    val calculateNextAlarmUseCase = remember { CalculateNextAlarmDateTimeUseCase() }
    // The alarm view model combines persistence, exact scheduling and next-fire-time calculation
    // from the three remembered objects.
    val alarmViewModel: AlarmViewModel = viewModel(
        factory = AlarmViewModelFactory(alarmRepository, exactAlarmScheduler, calculateNextAlarmUseCase)
    )
    // Mirrors the station info setup, but takes the user-station DAO from the appDatabase
    // parameter instead of application.database.
    val alarmStationViewModel: AlarmStationViewModel = viewModel(
        factory = AlarmStationViewModelFactory(
            stationRepository = repository,
            userStationDao = appDatabase.userStationDao(),
            userStationLogoStore = UserStationLogoStore(context)
        )
    )
    // Car-mode routes always use the (optionally premium-tinted) dark scheme.
    val catalogColorScheme = if (inCarModeSubtree) {
        // Car-mode routes always get this scheme, whatever the surrounding theme.
        basePremiumDarkColorScheme
    } else {
        // Outside car mode, the color scheme already provided by the enclosing theme is reused, so
        // the catalog screens follow the app's regular theme.
        MaterialTheme.colorScheme
    }
    // Re-wraps the content with the current shapes and typography unchanged, so only the color
    // scheme differs for the screens inside the host.
    MaterialTheme(
        colorScheme = catalogColorScheme,
        shapes = MaterialTheme.shapes,
        typography = MaterialTheme.typography
    ) {
        // Receives the assembled view models, repositories, collected settings and callbacks. The
        // route-dependent car-mode flag is passed in as well, so the host can make its own
        // car-mode choices.
        AppNavHost(
            inCarModeSubtree = inCarModeSubtree,
            modifier = modifier,
            navController = navController,
            application = application,
            radioPlayerViewModel = radioPlayerViewModel,
            stationInfoViewModel = stationInfoViewModel,
            favoriteStationsViewModel = favoriteStationsViewModel,
            historyViewModel = historyViewModel,
            historyRepository = historyRepository,
            onCarModeExit = onCarModeExit,
            onFolderSelected = onFolderSelected,
            countryId = countryId,
            languageId = languageId,
            onSearchQueryChange = onSearchQueryChange,
            repository = repository,
            locationFilterRepository = locationFilterRepository,
            filterPanelVisibilityRepository = filterPanelVisibilityRepository,
            api = api,
            defaultCountry = defaultCountry,
            countryListViewModel = countryListViewModel,
            genreListViewModel = genreListViewModel,
            languageListViewModel = languageListViewModel,
            catalogTabSettings = catalogTabSettings,
            launchInCarMode = launchInCarMode,
            onCountrySelected = onCountrySelected,
            isSelectionMode = isSelectionMode,
            favoritesReorderMode = favoritesReorderMode,
            onFavoritesReorderModeChange = onFavoritesReorderModeChange,
            onFavoritesEdit = onFavoritesEdit,
            onFavoriteMove = onFavoriteMove,
            onFolderEditToggle = onFolderEditToggle,
            onCarModeToggle = onCarModeToggle,
            onClose = onClose,
            deepLinkStation = deepLinkStation,
            onLanguageSelected = onLanguageSelected,
            deepLinkRoute = deepLinkRoute,
            deepLinkSource = deepLinkSource,
            initialTab = initialTab,
            onStationPlay = onStationPlay,
            permissionsViewModel = permissionsViewModel,
            folderReorderMode = folderReorderMode,
            onFolderReorderModeChange = onFolderReorderModeChange,
            currentTheme = currentTheme,
            onThemeChange = onThemeChange,
            appLanguageOptions = appLanguageOptions,
            selectedLanguage = selectedLanguage,
            onAppLanguageSelected = onAppLanguageSelected,
            permissionsSummary = permissionsSummary,
            onShowHintsClick = onShowHintsClick,
            showHints = showHints,
            onPremiumClick = onPremiumClick,
            alarmViewModel = alarmViewModel,
            onFolderMove = onFolderMove,
            promotedAppsUiState = promotedAppsUiState,
            context = context,
            onPromotedAppsDismiss = onPromotedAppsDismiss,
            onBack = onBack,
            alarmStationViewModel = alarmStationViewModel,
            showTimePicker = showTimePicker,
            selectedTab = selectedTab,
            onCatalogTabChange = onCatalogTabChange,
            appDatabase = appDatabase,
            keepCarModeSelectionAfterPlay = keepCarModeSelectionAfterPlay
        )
    }
}
