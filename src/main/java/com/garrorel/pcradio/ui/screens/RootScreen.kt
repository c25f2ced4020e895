/*
 * RootScreen lays the navigation graph beside an optional side rail, puts the bottom player and
 * menu bar over it, and stacks the full player, sheets and dialogs on top, each shown from a state
 * flag. Its LaunchedEffect and DisposableEffect blocks turn view-model flows, lifecycle events and
 * route changes into those flags and into navigation. Several MutableState holders are shared
 * between effects. The queued and visible flags of the three permission prompts are restart keys
 * of both power-prompt effects. The scroll anchor states go to both restore paths and are read
 * again when the session is saved on stop. RootPermissionPromptDialog draws both power prompts.
 */
package com.garrorel.pcradio.ui.screens

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import com.garrorel.pcradio.ui.review.findActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import com.garrorel.pcradio.ui.components.LocalStationBroadcastHistoryLauncher
import com.garrorel.pcradio.ui.components.StationBroadcastHistoryHost
import com.garrorel.pcradio.ui.components.StationBroadcastHistoryTarget
import com.garrorel.pcradio.ui.components.StationInfoBottomSheet
import com.garrorel.pcradio.ui.components.StationInfoSheetHeader
import com.garrorel.pcradio.viewmodel.StationInfoViewModel
import com.garrorel.pcradio.viewmodel.StationInfoViewModelFactory
import kotlinx.coroutines.flow.filterNotNull
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import com.garrorel.pcradio.data.permissions.openOemPowerManagerSettings
import com.garrorel.pcradio.data.permissions.resolveOemPowerManagerFamily
import com.garrorel.pcradio.domain.settings.ResolveEffectiveStartupDestinationUseCase
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.player.FirstSessionFavoritePromptEvent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.garrorel.pcradio.domain.session.ResolveSessionNavigationRestoreUseCase
import com.garrorel.pcradio.domain.settings.GetAutoplaySettingUseCase
import com.garrorel.pcradio.domain.settings.GetDefaultCountryUseCase
import com.garrorel.pcradio.viewmodel.MainViewModel
import com.garrorel.pcradio.viewmodel.MainViewModelFactory
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.navigation.compose.currentBackStackEntryAsState
import com.garrorel.pcradio.ui.components.BottomBarTokens
import com.garrorel.pcradio.ui.components.BottomMenuBar
import com.garrorel.pcradio.ui.components.BottomPlayerBar
import com.garrorel.pcradio.ui.components.ExternalPlaybackDialog
import com.garrorel.pcradio.ui.components.InAppReviewDialog
import com.garrorel.pcradio.domain.ads.ObserveAdConsentStateUseCase
import com.garrorel.pcradio.domain.ads.RequestAdConsentUseCase
import com.garrorel.pcradio.isStoreCreativeModeEnabled
import com.garrorel.pcradio.viewmodel.AdConsentViewModel
import com.garrorel.pcradio.viewmodel.AdConsentViewModelFactory
import com.garrorel.pcradio.ui.components.WhatsNewDialog
import com.garrorel.pcradio.ui.support.SupportEmailLauncher
import com.garrorel.pcradio.data.support.SupportDiagnosticsReader
import com.garrorel.pcradio.domain.support.BuildSupportEmailUseCase
import com.garrorel.pcradio.viewmodel.WhatsNewViewModel
import com.garrorel.pcradio.viewmodel.WhatsNewViewModelFactory
import com.garrorel.pcradio.BuildConfig
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.promo.DataStorePromoSeenRepository
import com.garrorel.pcradio.data.promo.PromoDtoMapper
import com.garrorel.pcradio.data.promo.RemotePromoRepository
import com.garrorel.pcradio.data.promo.promoSeenPreferencesDataStore
import com.garrorel.pcradio.data.promo.resolvePromoFeedMode
import com.garrorel.pcradio.domain.network.ObserveNetworkStatusUseCase
import com.garrorel.pcradio.domain.promo.ExtractGooglePlayPackageNameUseCase
import com.garrorel.pcradio.domain.promo.GetPromotedAppsUseCase
import com.garrorel.pcradio.domain.promo.PromoAttentionUseCase
import com.garrorel.pcradio.ui.promo.PromotedAppsLoadingEffect
import com.garrorel.pcradio.ui.promo.PromotedAppsMenuVisibilityEffect
import com.garrorel.pcradio.viewmodel.PromotedAppsViewModel
import com.garrorel.pcradio.viewmodel.PromotedAppsViewModelFactory
import com.garrorel.pcradio.ui.review.InAppReviewOrStoreFallbackRunner
import com.garrorel.pcradio.ui.review.PlayInAppReviewLauncher
import com.garrorel.pcradio.viewmodel.InAppReviewViewModel
import com.garrorel.pcradio.viewmodel.InAppReviewViewModelFactory
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModelFactory
import com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase
import com.garrorel.pcradio.ui.components.BottomMenuItem
import com.garrorel.pcradio.ui.components.PlayerUiState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.rememberNavController
import com.garrorel.pcradio.AppTimePickerRequest
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.filter.FilterPanelVisibilityRepositoryImpl
import com.garrorel.pcradio.data.location.LocationFilterRepositoryImpl
import com.garrorel.pcradio.data.permissions.AppPermissionRepositoryImpl
import com.garrorel.pcradio.data.preferences.filterPanelPreferencesDataStore
import com.garrorel.pcradio.data.preferences.locationFiltersPreferencesDataStore
import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.navigation.AppNavGraph
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.viewmodel.AppLanguageViewModel
import com.garrorel.pcradio.viewmodel.AppLanguageViewModelFactory
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModelFactory
import com.garrorel.pcradio.viewmodel.PermissionsViewModel
import com.garrorel.pcradio.viewmodel.PermissionsViewModelFactory
import com.garrorel.pcradio.viewmodel.StationShortcutLaunchViewModel
import com.garrorel.pcradio.domain.account.AccountSessionState
import com.garrorel.pcradio.ui.account.AccountAccessSheet

/**
 * The app's shell under the splash gate: the navigation graph with the bottom bar and the bottom
 * player bar. Acts on the launch requests MainActivity hands it: a station to start
 * (shortcutStationId, from a shortcut or a share link) and a route to open (pendingNavigationRoute).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RootScreen(
    radioPlayerViewModel: RadioPlayerViewModel,
    stationShortcutLaunchViewModel: StationShortcutLaunchViewModel,
    shortcutStationId: Int?,
    onShortcutHandled: () -> Unit,
    pendingNavigationRoute: String?,
    onPendingNavigationHandled: () -> Unit,
    showTimePicker: (AppTimePickerRequest) -> Unit,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    onExit: () -> Unit,
) {
    // The cast to PCRadioApp throws ClassCastException if the application is of another class.
    // Every repository, database and scope used below is taken from this instance.
    val context = LocalContext.current
    val app = context.applicationContext as PCRadioApp
    // Remembered so the same controller and back stack survive recomposition.
    // PendingNavigationEffect, the session helpers, the menu click handler and AppNavGraph all act
    // on this one controller.
    val navController = rememberNavController()
    PendingNavigationEffect(
        navController = navController,
        route = pendingNavigationRoute,
        onHandled = onPendingNavigationHandled,
    )

    // The launched station is looked up with the country of the station playing now.
    val currentStation = radioPlayerViewModel.currentStation.collectAsState()
    // derivedStateOf reruns only when currentStation changes. With no station, id and countryId
    // are null and name and logoUrl are empty strings. The State object itself goes to
    // applyShortcutLaunch, so the snapshot is read when that call needs it rather than at
    // composition.
    val currentStationSnapshot = remember {
        derivedStateOf {
            val station = currentStation.value
            RootCurrentStationSnapshot(
                id = station?.id,
                countryId = station?.countryId,
                name = station?.name.orEmpty(),
                logoUrl = station?.logoUrl.orEmpty(),
            )
        }
    }
    // Keyed on shortcutStationId: it runs on first composition and again whenever the id changes,
    // including to null. Each restart cancels any run still in progress for the old id.
    LaunchedEffect(shortcutStationId) {
        applyShortcutLaunch(
            shortcutStationId = shortcutStationId,
            onShortcutHandled = onShortcutHandled,
            stationShortcutLaunchViewModel = stationShortcutLaunchViewModel,
            currentStationSnapshot = currentStationSnapshot,
        )
    }
    // Collected as State so that the effect below can be keyed on its value.
    val stationShortcutLaunchState = stationShortcutLaunchViewModel.uiState.collectAsState()
    // Each new uiState value cancels and restarts the effect. The State holder is passed too, so
    // the helper can read the newest value instead of the one captured at restart.
    LaunchedEffect(stationShortcutLaunchState.value) {
        stationShortcutLaunchEffect(
            radioPlayerViewModel = radioPlayerViewModel,
            stationShortcutLaunchViewModel = stationShortcutLaunchViewModel,
            context = context,
            stationShortcutLaunchState = stationShortcutLaunchState,
        )
    }

    // viewModel uses the factory only when no PermissionsViewModel exists yet in the current
    // ViewModelStoreOwner. Factories built on later recompositions are discarded; the same holds
    // for every view model below.
    val permissionsViewModel: PermissionsViewModel = viewModel(
        factory = PermissionsViewModelFactory(
            AppPermissionRepositoryImpl(app, app.permissionsPromptRepository),
            app.permissionsPromptRepository,
        )
    )
    // The player asks for notifications while it plays: the system dialog opens at once, or the
    // denial refreshes the permission states.
    val isNotificationPermissionPromptQueued = remember { mutableStateOf(false) }
    // Queued and visible are tracked apart. The visible flag counts toward
    // isAnyPermissionsPromptVisible, and both flags are restart keys of the two power-prompt
    // effects.
    val isNotificationPermissionPromptVisible = remember { mutableStateOf(false) }
    // The rationale flag is derived only on API 33 and up, where POST_NOTIFICATIONS is a runtime
    // permission; below that it is false. A context with no activity also gives false through the
    // == true check.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        val shouldShowRationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            context.findActivity()?.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) == true
        permissionsViewModel.onNotificationPermissionRequestResult(isGranted, shouldShowRationale)
    }
    // Keyed on the player view model, so collection lasts while RootScreen stays composed with the
    // same instance and stops when it leaves.
    LaunchedEffect(radioPlayerViewModel) {
        collectNotificationPermissionRequests(
            radioPlayerViewModel = radioPlayerViewModel,
            notificationPermissionLauncher = notificationPermissionLauncher,
            isNotificationPermissionPromptQueued = isNotificationPermissionPromptQueued,
            isNotificationPermissionPromptVisible = isNotificationPermissionPromptVisible,
        )
    }
    // A separate coroutine, so denials are collected alongside the requests above; each denial
    // goes to permissionsViewModel.
    LaunchedEffect(radioPlayerViewModel) { collectNotificationPermissionDenied(radioPlayerViewModel, permissionsViewModel) }
    // Playing with battery optimisation on asks (after 15 s, after any notification prompt) to lift
    // it: in the maker's power manager on Xiaomi and Huawei devices, in the system's elsewhere.
    val oemPowerManagerFamily = remember { resolveOemPowerManagerFamily() }
    // Queued means a prompt has been asked for; visible means its dialog is on screen. The
    // collector's setters write only the queued flags, while the dialogs at the end of RootScreen
    // read the visible ones.
    val isBatteryOptimizationPromptQueued = remember { mutableStateOf(false) }
    val isBatteryOptimizationPromptVisible = remember { mutableStateOf(false) }
    val isOemPowerManagerPromptQueued = remember { mutableStateOf(false) }
    val isOemPowerManagerPromptVisible = remember { mutableStateOf(false) }
    // Read from the application; both power-prompt effects restart whenever this splash flag
    // changes.
    val returnAdSplashVisible = app.appOpenReturnAdSplashVisible.collectAsState()
    LaunchedEffect(radioPlayerViewModel) {
        // The OEM family is resolved once per composition by remember. Only the queued setters are
        // handed in here, so this collector cannot show a dialog by itself.
        collectBatteryOptimizationPrompts(
            radioPlayerViewModel = radioPlayerViewModel,
            oemPowerManagerFamily = oemPowerManagerFamily,
            setOemPowerManagerPromptQueued = { isOemPowerManagerPromptQueued.value = it },
            setBatteryOptimizationPromptQueued = { isBatteryOptimizationPromptQueued.value = it },
        )
    }
    // Any change to these six flags cancels the running call and starts it again with fresh
    // values. The battery prompt's own visible flag is passed but is not a key, so writing it does
    // not restart this effect.
    LaunchedEffect(
        isBatteryOptimizationPromptQueued.value, returnAdSplashVisible.value, isNotificationPermissionPromptQueued.value,
        isNotificationPermissionPromptVisible.value, isOemPowerManagerPromptQueued.value, isOemPowerManagerPromptVisible.value,
    ) {
        awaitBatteryOptimizationPrompt(
            isBatteryOptimizationPromptQueued = isBatteryOptimizationPromptQueued,
            returnAdSplashVisible = returnAdSplashVisible,
            isNotificationPermissionPromptQueued = isNotificationPermissionPromptQueued,
            isNotificationPermissionPromptVisible = isNotificationPermissionPromptVisible,
            isOemPowerManagerPromptQueued = isOemPowerManagerPromptQueued,
            isOemPowerManagerPromptVisible = isOemPowerManagerPromptVisible,
            isBatteryOptimizationPromptVisible = isBatteryOptimizationPromptVisible,
        )
    }
    LaunchedEffect(
        isOemPowerManagerPromptQueued.value, returnAdSplashVisible.value, isNotificationPermissionPromptQueued.value,
        isNotificationPermissionPromptVisible.value, isBatteryOptimizationPromptQueued.value, isBatteryOptimizationPromptVisible.value,
    ) {
        // Mirrors the battery effect. The OEM prompt's own queued flag and the battery prompt's
        // queued and visible flags are keys. Its own visible flag is passed but is not a key.
        runOemPowerManagerPromptDelay(
            isOemPowerManagerPromptQueued = isOemPowerManagerPromptQueued,
            returnAdSplashVisible = returnAdSplashVisible,
            isNotificationPermissionPromptQueued = isNotificationPermissionPromptQueued,
            isNotificationPermissionPromptVisible = isNotificationPermissionPromptVisible,
            isBatteryOptimizationPromptQueued = isBatteryOptimizationPromptQueued,
            isBatteryOptimizationPromptVisible = isBatteryOptimizationPromptVisible,
            isOemPowerManagerPromptVisible = isOemPowerManagerPromptVisible,
        )
    }
    // The in-app review: its dialog when the rules allow, and the review flow (or the store page)
    // after "Rate".
    val inAppReviewViewModel: InAppReviewViewModel = viewModel(
        factory = InAppReviewViewModelFactory(app, app.permissionsPromptRepository, app.inAppReviewPromptRepository)
    )
    // Read by delegation, so a change to isDialogVisible recomposes RootScreen and adds or removes
    // the review dialog at the end.
    val inAppReviewUiState by inAppReviewViewModel.uiState.collectAsState()
    // remember(app) builds the runner and its Play launcher once per application instance, so the
    // collector below keeps a single runner across recompositions.
    val inAppReviewRunner = remember(app) { InAppReviewOrStoreFallbackRunner(PlayInAppReviewLauncher(app)) }
    // Keyed on the view model instance; launch requests it emits are handed to the runner together
    // with the current context.
    LaunchedEffect(inAppReviewViewModel) { collectReviewLaunchRequests(inAppReviewViewModel, context, inAppReviewRunner) }
    // The review waits while a permission prompt is on screen.
    val isAnyPermissionsPromptVisible = isNotificationPermissionPromptVisible.value ||
        isBatteryOptimizationPromptVisible.value || isOemPowerManagerPromptVisible.value
    // The flag above is recomputed on every recomposition, but this effect runs again only when it
    // flips. For example, it goes from false to true when the battery dialog appears and back to
    // false after that dialog is dismissed.
    LaunchedEffect(isAnyPermissionsPromptVisible) { applyPermissionsPromptUiBlock(inAppReviewViewModel, isAnyPermissionsPromptVisible) }
    // Built from the app's history and station repositories and two DAOs of the same database.
    // AppNavGraph receives this single instance.
    val historyViewModel: HistoryViewModel = viewModel(
        factory = HistoryViewModelFactory(
            app.historyRepository,
            app.stationRepository,
            app.database.userStationDao(),
            app.database.userStationHistoryDao(),
        )
    )
    val appLanguageViewModel: AppLanguageViewModel = viewModel(
        factory = AppLanguageViewModelFactory(app.appLanguageRepository)
    )
    // Both flows are read by delegation. selectedLanguage may be null; it becomes an empty string
    // for promo loading but is passed as is when What's New opens.
    val appLanguageOptions by appLanguageViewModel.languageOptions.collectAsState()
    val selectedLanguage by appLanguageViewModel.selectedLanguageTag.collectAsState()
    // Created once per composition with no keys, around preference DataStores exposed as
    // extensions on the application.
    val locationFilterRepository = remember { LocationFilterRepositoryImpl(app.locationFiltersPreferencesDataStore) }
    val filterPanelVisibilityRepository = remember {
        FilterPanelVisibilityRepositoryImpl(app.filterPanelPreferencesDataStore)
    }
    // The same instance AppNavGraph gets: view models are kept per class in the activity.
    val favoriteStationsViewModel: FavoriteStationsViewModel = viewModel(
        factory = FavoriteStationsViewModelFactory(
            app,
            app.database,
            remember(app) { RecordInAppReviewFavoriteActionUseCase(app.inAppReviewPromptRepository) },
        )
    )
    // The last station (or one of the default country's) is restored once per launch.
    val mainViewModel: MainViewModel = viewModel(
        factory = MainViewModelFactory(
            app.historyRepository,
            app.stationRepository,
            radioPlayerViewModel,
            GetAutoplaySettingUseCase(app.settingsRepository),
            GetDefaultCountryUseCase(app.settingsRepository),
        )
    )
    // Keyed on mainViewModel, so the load runs once for that instance and not on each
    // recomposition.
    LaunchedEffect(mainViewModel) { loadLastStationOnLaunch(mainViewModel, app) }
    // In the first session, a station listened to for a while is offered as a favourite.
    val pendingFirstSessionFavoritePromptEvent = remember { mutableStateOf<FirstSessionFavoritePromptEvent?>(null) }
    // Remembered so that queued snackbars survive recomposition; the SnackbarHost in the bottom
    // column renders them.
    val firstSessionFavoritePromptHostState = remember { SnackbarHostState() }
    // rememberUpdatedState lets the long-running handler read the latest strings, for example
    // after a language change, without its effect restarting.
    val latestFirstSessionFavoritePromptMessage = rememberUpdatedState(stringResource(R.string.first_session_favorite_prompt_message))
    val latestFirstSessionFavoritePromptAction = rememberUpdatedState(stringResource(R.string.first_session_favorite_prompt_action))
    // The view model and API are wrapped for the same reason; the handler reads .value at the
    // moment it needs them.
    val latestFavoriteStationsViewModel = rememberUpdatedState(favoriteStationsViewModel)
    val latestApi = rememberUpdatedState(app.api)
    // Events from the player are written into the pending state, and the effect below reacts to
    // each new value.
    LaunchedEffect(radioPlayerViewModel) {
        collectFirstSessionFavoritePromptEvents(radioPlayerViewModel, pendingFirstSessionFavoritePromptEvent)
    }
    // Keyed on the pending event: a new event cancels handling of the previous one, and clearing
    // it to null restarts the effect too. The unlock and overlay arguments are fixed at true and
    // false here.
    LaunchedEffect(pendingFirstSessionFavoritePromptEvent.value) {
        handleFirstSessionFavoritePrompt(
            isFirstSessionFavoritePromptUnlocked = true,
            isOnboardingOverlayVisible = false,
            firstSessionFavoritePromptHostState = firstSessionFavoritePromptHostState,
            pendingFirstSessionFavoritePromptEvent = pendingFirstSessionFavoritePromptEvent,
            latestFirstSessionFavoritePromptMessage = latestFirstSessionFavoritePromptMessage,
            latestFirstSessionFavoritePromptAction = latestFirstSessionFavoritePromptAction,
            latestFavoriteStationsViewModel = latestFavoriteStationsViewModel,
            latestApi = latestApi,
        )
    }
    // The bottom player's station details open the station info sheet on the station it shows.
    val stationInfoViewModel: StationInfoViewModel = viewModel(
        factory = StationInfoViewModelFactory(
            stationRepository = app.stationRepository,
            userStationDao = app.database.userStationDao(),
            userStationLogoStore = remember(context) { UserStationLogoStore(context) },
        )
    )
    // Read by delegation and passed to the station info sheet whenever a target is open.
    val stationInfoState by stationInfoViewModel.uiState.collectAsState()
    // This target follows the playing station, while stationInfoTarget is copied from it only when
    // details are opened. An open sheet therefore keeps its station even if playback switches.
    val bottomPlayerStationInfoTarget = remember { mutableStateOf<RootStationInfoTarget?>(null) }
    var stationInfoTarget by remember { mutableStateOf<RootStationInfoTarget?>(null) }
    // The station menus and the players open a station's broadcast history through this launcher.
    var broadcastHistoryTarget by remember { mutableStateOf<StationBroadcastHistoryTarget?>(null) }
    // remember without keys keeps one lambda instance. The value provided through
    // LocalStationBroadcastHistoryLauncher therefore stays equal across recompositions and does
    // not invalidate its readers.
    val launchBroadcastHistory: (StationBroadcastHistoryTarget) -> Unit = remember { { broadcastHistoryTarget = it } }
    LaunchedEffect(radioPlayerViewModel) {
        // filterNotNull skips cleared stations, so the last non-null station's target stays in
        // place after the station is cleared. RootBottomPlayerOverlayCollector passes targets to
        // the lambda that stores them.
        radioPlayerViewModel.currentStation.filterNotNull()
            .collect(RootBottomPlayerOverlayCollector { bottomPlayerStationInfoTarget.value = it })
    }
    // The reorder modes live here, and AppNavGraph gets both values with their setters, so they
    // outlive a single screen's composition.
    var favoritesReorderMode by remember { mutableStateOf(false) }
    var folderReorderMode by remember { mutableStateOf(false) }

    // Null until the graph has a current back stack entry. Each navigation changes it and
    // recomposes RootScreen.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    // Each of these flags is cleared by its own dismiss callback further down; the More sheet's
    // actions clear it before setting the next one.
    var isMoreSheetOpen by remember { mutableStateOf(false) }
    var isAccountSheetOpen by remember { mutableStateOf(false) }
    var isExternalPlaybackDialogOpen by remember { mutableStateOf(false) }
    var isWhatsNewOpen by remember { mutableStateOf(false) }
    val whatsNewViewModel: WhatsNewViewModel = viewModel(factory = WhatsNewViewModelFactory(app))
    val whatsNewState by whatsNewViewModel.state.collectAsState()
    // Promoted apps: loaded on every start in the app's language, listed in the More sheet and on
    // their route.
    val promotedAppsViewModel: PromotedAppsViewModel = viewModel(
        factory = remember(app) {
            // The feed mode is computed once inside remember(app) and given to both the remote
            // repository and the seen-state repository, so the two work with the same mode.
            // remember also keeps one factory instance.
            val feedMode = resolvePromoFeedMode(BuildConfig.DEBUG)
            PromotedAppsViewModelFactory(
                GetPromotedAppsUseCase(
                    RemotePromoRepository(NetworkModule.promoApi, feedMode, PromoDtoMapper(ExtractGooglePlayPackageNameUseCase())),
                    app.packageName,
                ),
                ObserveNetworkStatusUseCase(app.networkStatusRepository),
                PromoAttentionUseCase(DataStorePromoSeenRepository(app.promoSeenPreferencesDataStore, feedMode)),
            )
        }
    )
    val promotedAppsState by promotedAppsViewModel.state.collectAsState()
    // The loading effect gets the language tag, or an empty string when none is set. The
    // visibility effect below gets whether the More sheet is open.
    PromotedAppsLoadingEffect(promotedAppsViewModel, selectedLanguage.orEmpty())
    PromotedAppsMenuVisibilityEffect(promotedAppsViewModel, isMoreSheetOpen)
    // Read when the More sheet is built; only a SignedIn state yields a user there.
    val accountSessionState = app.accountRepository.sessionState.collectAsState()
    // A menu item whose rootRoute() is null opens the More sheet instead of navigating; every
    // other item goes through navigateToRootDestination.
    val onMenuClick: (BottomMenuItem) -> Unit = { item ->
        val route = item.rootRoute()
        if (route == null) isMoreSheetOpen = true else navigateToRootDestination(navController, route)
    }
    // Car-mode routes hide the rail, the bottom bar and the bottom player bar together.
    val showBottomChrome = !currentRoute.isCarModeRoute()
    // At 600 dp and wider the rail replaces the bottom bar: a 411 dp window gets the bar, while a
    // 600 dp window gets the rail.
    val useNavigationRail = LocalConfiguration.current.screenWidthDp >= 600
    // Scrolling a list down hides the bottom bar and scrolling it up brings it back.
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val rootScrollActivityTracker = remember { RootScrollActivityTracker(scope) }
    // Both states are handed to the scroll connection as delegates, so scrolling writes them and
    // the layout below reads them.
    val isBottomChromeExpanded = remember { mutableStateOf(true) }
    val bottomPlayerUiState = remember { mutableStateOf(PlayerUiState.MINI) }
    // Rebuilt when the rail toggles, and auto-hide is off while the rail is used. Both thresholds
    // equal the bar's container height in pixels for the current density, so the same scroll
    // distance hides and reveals the bar. Player minimising and the overlay flag are fixed at
    // false.
    val bottomChromeNestedScrollConnection = remember(useNavigationRail) {
        RootScreenBottomChromeNestedScrollConnection(
            rootScrollActivityTracker = rootScrollActivityTracker,
            isBottomChromeAutoHideEnabled = !useNavigationRail,
            shouldMinimizeBottomPlayerOnScroll = false,
            bottomChromeAccumulator = BottomChromeScrollAccumulator(),
            scrollChromeCollapseThresholdPx = with(density) { BottomBarTokens.containerHeight.toPx() },
            isBottomPlayerOverlayVisible = false,
            scrollChromeExpandThresholdPx = with(density) { BottomBarTokens.containerHeight.toPx() },
            isBottomChromeExpandedDelegate = isBottomChromeExpanded,
            bottomPlayerUiStateDelegate = bottomPlayerUiState,
        )
    }
    // Every route change brings the bar back, so a new screen never starts with the bar hidden by
    // scrolling on the previous one.
    LaunchedEffect(currentRoute) { isBottomChromeExpanded.value = true }
    // The bar is drawn only when chrome is allowed, no rail is used and scrolling has not
    // collapsed it.
    val showBottomBar = showBottomChrome && !useNavigationRail && isBottomChromeExpanded.value
    val navigationBarHeight = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // With the bar shown, content has to clear the bar, the navigation bar and an extra scroll
    // clearance. Without the bar, only the navigation bar height remains.
    val contentBottomInset = if (showBottomBar) {
        BottomBarTokens.containerHeight + navigationBarHeight + RootContentInsetsTokens.bottomScrollClearance
    } else {
        navigationBarHeight
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Lets the session and lifecycle code read the route at the moment it runs, without restarting
    // any effect.
    val latestCurrentRoute = rememberUpdatedState(currentRoute)
    val isFullPlayerOpen = radioPlayerViewModel.isFullPlayerOpen.collectAsState()
    // A station the user picks opens the full player (in car mode it counts as a car-mode entry).
    LaunchedEffect(radioPlayerViewModel) {
        // Runs once per player view model. It receives State holders for the route and the
        // full-player flag and reads their current values.
        sessionEntryCollectEffect(
            radioPlayerViewModel = radioPlayerViewModel,
            sessionEntryLifecycleOwner = lifecycleOwner,
            app = app,
            navController = navController,
            latestSessionEntryRouteState = latestCurrentRoute,
            latestIsFullPlayerOpenState = isFullPlayerOpen,
        )
    }
    // The session: its route is saved when the app goes to the background, and a session left
    // longer than its timeout starts again from home.
    val isPremiumActive = remember(app) { app.premiumBillingRepository.observePremiumStatus() }
        .collectAsState(initial = app.premiumBillingRepository.readCachedPremiumStatus())
    // One instance is shared by the ON_START expiry path and the startup restore path.
    // isPremiumActive above starts from the cached status and then follows the observed flow;
    // remember(app) keeps the same flow, so collection is not restarted.
    val resolveSessionNavigationRestoreUseCase = remember { ResolveSessionNavigationRestoreUseCase() }
    // Ad consent is asked for once the ad provider and the consent state are known.
    val adConsentViewModel: AdConsentViewModel = viewModel(
        factory = AdConsentViewModelFactory(
            ObserveAdConsentStateUseCase(app.adConsentRepository),
            RequestAdConsentUseCase(app.adConsentRepository),
        )
    )
    val adConsentState = adConsentViewModel.uiState.collectAsState()
    val adProviderKind = app.adGeoRepository.provider.collectAsState()
    // Rechecked when the provider, the premium status or the first-launch time changes. The State
    // holders are passed so the helper reads current values.
    LaunchedEffect(adProviderKind.value, isPremiumActive.value, adConsentState.value.consentState.firstAppLaunchAtMillis) {
        requestConsentIfNeeded(isStoreCreativeModeEnabled(context), adConsentViewModel, isPremiumActive, adProviderKind, adConsentState)
    }
    // These restore values are handed to both restore paths. sessionRouteCandidate is also
    // preferred over the current route when the session is saved on stop.
    val sessionRouteCandidate = remember { mutableStateOf<String?>(null) }
    val restoredCatalogTabKey = remember { mutableStateOf<String?>(null) }
    val restoredFavoritesTabKey = remember { mutableStateOf<String?>(null) }
    val restoredHomeGenreId = remember { mutableStateOf<Int?>(null) }
    val restoredHomeSubgenreId = remember { mutableStateOf<Int?>(null) }
    val restoredSessionScrollAnchorRoute = remember { mutableStateOf<String?>(null) }
    val restoredSessionScrollAnchorKey = remember { mutableStateOf<String?>(null) }
    val restoredSessionScrollAnchorOffsetPx = remember { mutableStateOf(0) }
    // The current scroll anchor, with 0 px as the starting offset. Both restore paths receive it,
    // and ON_STOP saves it along with the route.
    val sessionScrollAnchorRoute = remember { mutableStateOf<String?>(null) }
    val sessionScrollAnchorKey = remember { mutableStateOf<String?>(null) }
    val sessionScrollAnchorOffsetPx = remember { mutableStateOf(0) }
    // Keyed on the lifecycle owner: the observer moves to a new owner if one is supplied and is
    // removed when RootScreen leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // ON_START work runs in the composition scope, so it is cancelled if RootScreen is
                // disposed. The review view model hears about the foregrounding before the session
                // expiry check.
                Lifecycle.Event.ON_START -> scope.launch {
                    inAppReviewViewModel.onAppForegrounded()
                    expireForegroundSession(
                        sessionNavigationStateRepository = app.sessionNavigationStateRepository,
                        resolveSessionNavigationRestoreUseCase = resolveSessionNavigationRestoreUseCase,
                        radioPlayerViewModel = radioPlayerViewModel,
                        latestIsPremiumActive = isPremiumActive,
                        sessionRouteCandidate = sessionRouteCandidate,
                        restoredCatalogTabKey = restoredCatalogTabKey,
                        restoredFavoritesTabKey = restoredFavoritesTabKey,
                        restoredHomeGenreId = restoredHomeGenreId,
                        restoredHomeSubgenreId = restoredHomeSubgenreId,
                        restoredSessionScrollAnchorRoute = restoredSessionScrollAnchorRoute,
                        restoredSessionScrollAnchorKey = restoredSessionScrollAnchorKey,
                        restoredSessionScrollAnchorOffsetPx = restoredSessionScrollAnchorOffsetPx,
                        sessionScrollAnchorRoute = sessionScrollAnchorRoute,
                        sessionScrollAnchorKey = sessionScrollAnchorKey,
                        sessionScrollAnchorOffsetPx = sessionScrollAnchorOffsetPx,
                        latestCurrentRoute = latestCurrentRoute,
                        navController = navController,
                        latestIsFullPlayerOpen = isFullPlayerOpen,
                    )
                }
                // ON_STOP uses the application scope, so the save is not tied to this composition
                // and can finish after RootScreen is gone.
                Lifecycle.Event.ON_STOP -> app.applicationScope.launch {
                    saveSessionNavigationState(
                        route = sessionRouteCandidate.value ?: latestCurrentRoute.value,
                        repository = app.sessionNavigationStateRepository,
                        latestSessionScrollAnchorKey = sessionScrollAnchorKey,
                        latestSessionScrollAnchorRoute = sessionScrollAnchorRoute,
                        latestSessionScrollAnchorOffsetPx = sessionScrollAnchorOffsetPx,
                    )
                }
                else -> Unit
            }
        }
        // A newly added observer is brought up to the lifecycle's current state, so ON_START is
        // delivered at once if the owner has already started.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Once per launch, on home: the last session's route while it is fresh, else the startup
    // destination the settings name.
    val hasAppliedStartupDestination = remember { mutableStateOf(false) }
    // The flag is only handed to the helper here, so until it is set this block runs again on
    // every route change. A null route means the graph has no entry yet, and nothing is done.
    LaunchedEffect(currentRoute) {
        if (hasAppliedStartupDestination.value || currentRoute == null) return@LaunchedEffect
        val effectiveStartupDestination = ResolveEffectiveStartupDestinationUseCase()(
            app.settingsRepository.getStartupDestination(),
            app.settingsRepository.getRetentionPersonalizedEnabled(),
        )
        // The shortcut id and pending route are passed as they were when this run started, along
        // with every restore holder and the controller.
        restoreSessionOrApplyStartupDestination(
            currentRoute = currentRoute,
            shortcutStationId = shortcutStationId,
            pendingNavigationRoute = pendingNavigationRoute,
            effectiveStartupDestination = effectiveStartupDestination,
            sessionNavigationStateRepository = app.sessionNavigationStateRepository,
            resolveSessionNavigationRestoreUseCase = resolveSessionNavigationRestoreUseCase,
            radioPlayerViewModel = radioPlayerViewModel,
            hasAppliedStartupDestination = hasAppliedStartupDestination,
            isPremiumActive = isPremiumActive,
            restoredCatalogTabKey = restoredCatalogTabKey,
            restoredFavoritesTabKey = restoredFavoritesTabKey,
            restoredHomeGenreId = restoredHomeGenreId,
            restoredHomeSubgenreId = restoredHomeSubgenreId,
            restoredSessionScrollAnchorRoute = restoredSessionScrollAnchorRoute,
            restoredSessionScrollAnchorKey = restoredSessionScrollAnchorKey,
            restoredSessionScrollAnchorOffsetPx = restoredSessionScrollAnchorOffsetPx,
            sessionScrollAnchorRoute = sessionScrollAnchorRoute,
            sessionScrollAnchorKey = sessionScrollAnchorKey,
            sessionScrollAnchorOffsetPx = sessionScrollAnchorOffsetPx,
            navController = navController,
        )
    }

    // The rail keeps its fixed width on the start side, and the content Box takes the rest through
    // weight(1f).
    Row(modifier = Modifier.fillMaxSize()) {
        if (showBottomChrome && useNavigationRail) {
            // The rail pads itself for the vertical and start system bars, since it is drawn at
            // the window edge.
            RootNavigationRail(
                selected = resolveRootMenuItem(currentRoute),
                onMenuClick = onMenuClick,
                modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Vertical + WindowInsetsSides.Start)),
            )
        }
        Box(modifier = Modifier.weight(1f).fillMaxHeight()) {
            // The inset and launcher are provided only around AppNavGraph. The bottom column and
            // the full player provide the launcher again for themselves.
            CompositionLocalProvider(
                LocalRootContentBottomInset provides contentBottomInset,
                LocalStationBroadcastHistoryLauncher provides launchBroadcastHistory,
            ) {
                // nestedScroll on the graph sends scroll deltas from nested lists to the bottom
                // chrome connection. onBack calls onExit when popBackStack returns false, meaning
                // there was nothing to pop.
                AppNavGraph(
                    navController = navController,
                    modifier = Modifier.nestedScroll(bottomChromeNestedScrollConnection),
                    radioPlayerViewModel = radioPlayerViewModel,
                    permissionsViewModel = permissionsViewModel,
                    repository = app.stationRepository,
                    locationFilterRepository = locationFilterRepository,
                    filterPanelVisibilityRepository = filterPanelVisibilityRepository,
                    api = app.api,
                    appDatabase = app.database,
                    historyRepository = app.historyRepository,
                    historyViewModel = historyViewModel,
                    favoritesReorderMode = favoritesReorderMode,
                    onFavoritesReorderModeChange = { favoritesReorderMode = it },
                    folderReorderMode = folderReorderMode,
                    onFolderReorderModeChange = { folderReorderMode = it },
                    showTimePicker = showTimePicker,
                    currentTheme = currentTheme,
                    onThemeChange = onThemeChange,
                    appLanguageOptions = appLanguageOptions,
                    selectedLanguage = selectedLanguage,
                    onAppLanguageSelected = appLanguageViewModel::setAppLanguageTag,
                    onShowHintsClick = {},
                    promotedAppsUiState = promotedAppsState,
                    onPromotedAppsDismiss = promotedAppsViewModel::retry,
                    onBack = { if (!navController.popBackStack()) onExit() },
                )
            }
            // The bottom player bar sits above the bottom bar while a station is loaded.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .then(if (showBottomBar) Modifier else Modifier.navigationBarsPadding()),
            ) {
                // The snackbar host comes first in the column, so the favourite prompt sits above
                // the player bar and the menu bar.
                SnackbarHost(firstSessionFavoritePromptHostState)
                // The player bar is hidden in car mode, when no station is loaded and while the
                // full player is open.
                if (showBottomChrome && currentStation.value != null && !isFullPlayerOpen.value) {
                    CompositionLocalProvider(LocalStationBroadcastHistoryLauncher provides launchBroadcastHistory) {
                        BottomPlayerBar(
                            radioPlayerViewModel = radioPlayerViewModel,
                            favoriteStationsViewModel = favoriteStationsViewModel,
                            api = app.api,
                            playerUiState = bottomPlayerUiState.value,
                            onPlayerUiStateChange = { bottomPlayerUiState.value = it },
                            onPrimaryAction = radioPlayerViewModel::openFullPlayer,
                            onOpenStationDetails = {
                                stationInfoTarget = bottomPlayerStationInfoTarget.value?.also {
                                    // Loads only when there is a target. With none,
                                    // stationInfoTarget becomes null and no sheet is shown.
                                    stationInfoViewModel.loadStationInfo(it.id)
                                }
                            },
                            backgroundBrush = SolidColor(MaterialTheme.colorScheme.primary),
                        )
                    }
                }
                // When the bar is shown it takes the navigation bar padding itself. Otherwise the
                // Column's modifier pads the whole column instead.
                if (showBottomBar) {
                    BottomMenuBar(
                        selected = resolveRootMenuItem(currentRoute),
                        onMenuClick = onMenuClick,
                        backgroundBrush = SolidColor(MaterialTheme.colorScheme.primary),
                        modifier = Modifier.navigationBarsPadding(),
                    )
                }
            }
        }
    }
    // Opened from the bottom player bar or by the player (a station picked from a list).
    if (isFullPlayerOpen.value && currentStation.value != null) {
        // Drawn after the Row, so it covers the whole screen including the bars. Its navigation
        // callback navigates with default options.
        CompositionLocalProvider(LocalStationBroadcastHistoryLauncher provides launchBroadcastHistory) {
            FullScreenPlayerScreen(radioPlayerViewModel, { route -> navController.navigate(route) }, Modifier.fillMaxSize())
        }
    }
    if (isMoreSheetOpen) {
        // Each action closes the sheet first. onNavigate uses launchSingleTop, so a route already
        // on top is not stacked again.
        RootMoreSheet(
            currentRoute = currentRoute,
            user = (accountSessionState.value as? AccountSessionState.SignedIn)?.user,
            promotedApps = promotedAppsState.apps,
            onAccountClick = {
                isMoreSheetOpen = false
                isAccountSheetOpen = true
            },
            onExternalPlaybackClick = {
                isMoreSheetOpen = false
                isExternalPlaybackDialogOpen = true
            },
            onWhatsNewClick = {
                isMoreSheetOpen = false
                isWhatsNewOpen = true
                whatsNewViewModel.onOpened(selectedLanguage)
            },
            onNavigate = { route ->
                isMoreSheetOpen = false
                navController.navigate(route) { launchSingleTop = true }
            },
            onExit = onExit,
            onDismiss = { isMoreSheetOpen = false },
        )
    }
    // A station handed to a DLNA device stops playing here.
    ExternalPlaybackDialog(
        visible = isExternalPlaybackDialogOpen,
        state = currentStation.value,
        onDismiss = { isExternalPlaybackDialogOpen = false },
        onDisableLocalPlayback = { if (radioPlayerViewModel.isPlaying.value) radioPlayerViewModel.togglePlayPause() },
    )
    if (inAppReviewUiState.isDialogVisible) {
        // Placed inside the if, so it runs once each time the dialog enters composition; hiding
        // and then showing the dialog reports it again.
        LaunchedEffect(Unit) { notifyInAppReviewPromptDisplayed(inAppReviewViewModel) }
        InAppReviewDialog(
            onDismiss = inAppReviewViewModel::onDismissRequest,
            onRate = inAppReviewViewModel::onRateClick,
            onLater = inAppReviewViewModel::onLaterClick,
        )
    }
    // Always composed, with show deciding visibility. Contact support builds the email from
    // diagnostics read at the moment of the click.
    WhatsNewDialog(
        show = isWhatsNewOpen,
        currentVersionName = remember(app) {
            // Read once per app instance. runCatching turns a failed package lookup into an empty
            // string, and a null versionName becomes an empty string too.
            runCatching { app.packageManager.getPackageInfo(app.packageName, 0).versionName }.getOrNull().orEmpty()
        },
        uiState = whatsNewState,
        onDismiss = { isWhatsNewOpen = false },
        onContactSupportClick = {
            SupportEmailLauncher.open(
                context,
                BuildSupportEmailUseCase().invoke(
                    diagnostics = SupportDiagnosticsReader.read(context, false),
                    recipientEmail = context.getString(R.string.support_email),
                ),
            )
        },
    )
    if (isAccountSheetOpen) {
        // The account sheet receives the application and closes by clearing its flag.
        AccountAccessSheet(app = app, onDismissRequest = { isAccountSheetOpen = false })
    }
    // A non-null target shows the sheet, and skipPartiallyExpanded opens it fully. Dismissing
    // clears the target and calls reset on the view model.
    stationInfoTarget?.let { target ->
        StationInfoBottomSheet(
            header = StationInfoSheetHeader(target.name, target.logoUrl),
            uiState = stationInfoState,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            onDismiss = {
                stationInfoTarget = null
                stationInfoViewModel.reset()
            },
        )
    }
    // The host is always composed; a null target means nothing is shown.
    StationBroadcastHistoryHost(target = broadcastHistoryTarget, onDismiss = { broadcastHistoryTarget = null })
    if (isBatteryOptimizationPromptVisible.value) {
        // Accepting opens the battery optimisation settings. Both buttons clear the visible flag
        // through onDismiss.
        RootPermissionPromptDialog(
            title = stringResource(R.string.battery_optimization_prompt_title),
            message = stringResource(R.string.battery_optimization_prompt_message),
            onAccept = { openBatteryOptimizationSettings(context) },
            onDismiss = { isBatteryOptimizationPromptVisible.value = false },
        )
    }
    if (isOemPowerManagerPromptVisible.value) {
        // Opens the power manager settings for the OEM family resolved once near the top of
        // RootScreen.
        RootPermissionPromptDialog(
            title = stringResource(R.string.oem_power_manager_prompt_title),
            message = stringResource(R.string.oem_power_manager_prompt_message),
            onAccept = { openOemPowerManagerSettings(context, oemPowerManagerFamily) },
            onDismiss = { isOemPowerManagerPromptVisible.value = false },
        )
    }
}

/** A permission prompt: what it asks, "Open settings" (which runs [onAccept]) and "Not now". */
@Composable
private fun RootPermissionPromptDialog(title: String, message: String, onAccept: () -> Unit, onDismiss: () -> Unit) {
    // Confirm runs onDismiss before onAccept, so the caller's visible flag is already cleared when
    // the settings open. Tapping outside and Not now both call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = {
            TextButton(onClick = {
                onDismiss()
                onAccept()
            }) { Text(stringResource(R.string.root_prompt_open_settings)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.root_prompt_not_now)) } },
    )
}
