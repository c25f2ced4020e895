/*
 * Builds the app's Compose navigation graph and creates the view models that its screens share. It
 * takes the application object from the composition context and reads repositories, controllers
 * and stores from it to feed the view-model factories. Two effects start when the graph enters
 * composition: one runs a throttled station-list warmup, and one checks connectivity for the last
 * played station. The destinations then pass these shared view models and navigation lambdas into
 * each screen. The catalog helper always puts the catalog entry above Home, so back from the
 * catalog returns to Home.
 */
package com.garrorel.pcradio.navigation

import android.widget.Toast
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.EaseIn
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.WarmupStationListManager
import com.garrorel.pcradio.domain.alarm.AlarmStation
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.RadioPlayerViewModelFactory
import com.garrorel.pcradio.ui.review.PlayStoreListingOpener
import com.garrorel.pcradio.ui.screens.AlarmEditScreen
import com.garrorel.pcradio.ui.screens.AlarmListScreen
import com.garrorel.pcradio.ui.screens.ChooseDefaultCountryScreen
import com.garrorel.pcradio.ui.screens.FavoriteCountriesScreen
import com.garrorel.pcradio.ui.screens.FavoriteGenresScreen
import com.garrorel.pcradio.ui.screens.FavoriteLanguagesScreen
import com.garrorel.pcradio.ui.screens.PremiumSubscriptionScreen
import com.garrorel.pcradio.ui.screens.PromotedAppsContent
import com.garrorel.pcradio.ui.screens.openExactAlarmSettings
import com.garrorel.pcradio.viewmodel.AlarmStationViewModel
import com.garrorel.pcradio.viewmodel.AlarmViewModel
import com.garrorel.pcradio.viewmodel.MainFeedRefreshViewModel
import com.garrorel.pcradio.viewmodel.PermissionsViewModel
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionViewModel
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionViewModelFactory
import com.garrorel.pcradio.viewmodel.PromotedAppsViewModel
import com.garrorel.pcradio.viewmodel.RadioViewModel
import com.garrorel.pcradio.viewmodel.RadioViewModelFactory
import com.garrorel.pcradio.viewmodel.ReviewViewModel
import com.garrorel.pcradio.viewmodel.ReviewViewModelFactory

/**
 * Hosts every destination under one NavController. The preview callbacks and volume pass straight
 * through to the alarm editor. Each view model here is requested outside the NavHost, so it
 * belongs to the caller's ViewModelStoreOwner and every destination shares one instance.
 */
@Composable
fun AppNavGraph(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
    navController: NavHostController = rememberNavController(),
    startDestination: String = Screen.Home.route,
    enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        fadeIn(animationSpec = tween(220, easing = EaseIn))
    },
    exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        ExitTransition.KeepUntilTransitionsFinished
    },
    popEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        EnterTransition.None
    },
    popExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        fadeOut(animationSpec = tween(220, easing = EaseOut))
    },
    onPreviewStation: (AlarmStation, Int, Boolean) -> Unit,
    previewVolume: Int,
    onPreviewVolumeChange: (Int) -> Unit,
) {
    // --- ViewModels (созданы один раз) ---
    val app = LocalContext.current.applicationContext as PCRadioApp
    // Kept apart from the application object because this is the composition's own context; the
    // Toast, the Play Store opener and the exact-alarm settings helper use it.
    val navContext = androidx.compose.ui.platform.LocalContext.current
    // 24 × 60 × 60 × 1000 = 86,400,000 ms, a one-day minimum gap between warmups.
    val defaultWarmupIntervalMs = 24 * 60 * 60 * 1000L
    val navRepository = app.stationRepository
    val navPermissionsRepository = app.permissionsRepository
    val navQrShareDispatcher = app.qrShareDispatcher
    val promotedAppVisibility = app.promotedAppVisibility

    // The factory is called only when the owner has no RadioViewModel yet; later recompositions
    // return the stored instance.
    val radioViewModel: RadioViewModel = viewModel(
        factory = RadioViewModelFactory(
            navRepository,
            navPermissionsRepository,
            navQrShareDispatcher,
            promotedAppVisibility,
        ),
    )

    val mainFeedRefreshViewModel: MainFeedRefreshViewModel = viewModel()

    val radioPlayerViewModel: RadioPlayerViewModel = viewModel(
        factory = RadioPlayerViewModelFactory(app.playerController, app.playerState, app.stationRepository)
    )

    val alarmViewModel: AlarmViewModel = viewModel(
        factory = AlarmViewModel.Factory(
            application = app,
            alarmsDataSource = app.alarmController
        )
    )
    // Uses the default factory; the alarm editor gets this one shared instance on every visit.
    val alarmStationViewModel: AlarmStationViewModel = viewModel()

    val reviewViewModel: ReviewViewModel = viewModel(
        factory = ReviewViewModelFactory(app.reviewPromptStore)
    )

    // Shared with the alarm editor so that permission state outlives each editor entry.
    val permissionsViewModel: PermissionsViewModel = viewModel()
    val promotedAppsViewModel: PromotedAppsViewModel = viewModel()
    // Read at the top level, so any change to the promoted-apps state recomposes this function and
    // hands the new value to the PromotedApps destination.
    val promotedAppsState = promotedAppsViewModel.uiState.collectAsState().value

    // Opens the catalog on top of the home screen with the given filter mode
    val openCatalog: (String) -> Unit = { initialFilterMode ->
        if (!navController.popBackStack(Screen.Home.route, inclusive = false)) {
            // popBackStack returns false when Home is not on the stack, for example when the graph
            // started at another destination. Home is then pushed first, so the catalog always
            // sits directly above it. Example: the stack [Home, AlarmList, AlarmEdit] pops back to
            // [Home], and the catalog is pushed on top.
            navController.navigate(Screen.Home.route) {
                launchSingleTop = true
                restoreState = true
            }
        }
        navController.navigate("catalog/$initialFilterMode") {
            // launchSingleTop stops a second copy when the same catalog route is already on top;
            // restoreState brings back any state saved for it.
            launchSingleTop = true
            restoreState = true
        }
    }
    // Shortcut for the all-stations filter, used by the catalog/open trampoline.
    val openAllStationsCatalog: () -> Unit = { openCatalog("catalog_all_stations") }
    // The Boolean from popBackStack is dropped, so back on an empty stack does nothing here.
    val navigateBack: () -> Unit = { navController.popBackStack() }

    // The Unit key runs this once per entry into composition; it runs again only if AppNavGraph
    // leaves and re-enters composition.
    LaunchedEffect(Unit) {
        // Gated by the network check and the one-day interval; the trailing lambda is the work
        // that warmupAll may run.
        WarmupStationListManager.warmupAll(
            applicationScope = app.applicationScope,
            isNetworkAvailable = { app.isNetworkAvailable() },
            minIntervalMs = defaultWarmupIntervalMs,
        ) {
            radioViewModel.fetchAllStations(app.applicationContext)
        }
    }

    LaunchedEffect(Unit) {
        // collect suspends for as long as the effect lives and handles every emitted URL. A null
        // or blank URL is skipped. An isPlaying value of null or false both allow the test, so a
        // test is skipped only while playback is confirmed.
        radioViewModel.lastPlayedStationUrl.collect { url ->
            if (!url.isNullOrBlank() && radioPlayerViewModel.isPlaying.value != true) {
                radioPlayerViewModel.testConnectivity(url)
            }
        }
    }

    // --- Навигация ---
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
        enterTransition = enterTransition,
        exitTransition = exitTransition,
        popEnterTransition = popEnterTransition,
        popExitTransition = popExitTransition,
    ) {

        // The three arguments are positional: the state, a click handler for a promoted app, and
        // the back action.
        composable(Screen.PromotedApps.route) {
            PromotedAppsContent(
                promotedAppsState,
                { promotedApp ->
                    if (!PlayStoreListingOpener.open(navContext, promotedApp.packageName)) {
                        // Shown only when the opener reports that it could not open the listing.
                        Toast.makeText(navContext, R.string.promoted_apps_store_unavailable, Toast.LENGTH_SHORT).show()
                    }
                },
                navigateBack,
            )
        }

        composable(Screen.PremiumSubscription.route) {
            // A new factory object is built on each recomposition, but viewModel inside a
            // destination is scoped to its back-stack entry. The factory is used only on the first
            // creation, and the view model lasts while that entry stays on the stack.
            val factory = PremiumSubscriptionViewModelFactory(app.premiumBillingRepository)
            PremiumSubscriptionScreen(viewModel<PremiumSubscriptionViewModel>(factory = factory))
        }

        composable(Screen.ChooseDefaultCountry.route) {
            // These four preference screens get the controller and repository directly and handle
            // their own navigation.
            ChooseDefaultCountryScreen(navController, navRepository)
        }

        composable(Screen.FavoriteGenres.route) {
            FavoriteGenresScreen(navController, navRepository)
        }

        composable(Screen.FavoriteCountries.route) {
            FavoriteCountriesScreen(navController, navRepository)
        }

        composable(Screen.FavoriteLanguages.route) {
            FavoriteLanguagesScreen(navController, navRepository)
        }

        // A trampoline destination with zero-length transitions, so nothing visible flashes before
        // the redirect.
        composable(
            route = "catalog/open",
            enterTransition = { fadeIn(animationSpec = tween(0)) },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { ExitTransition.None },
        ) {
            // The trampoline entry is popped first so that it never stays on the back stack;
            // openAllStationsCatalog then rebuilds the stack as Home followed by the catalog.
            LaunchedEffect(Unit) {
                navController.popBackStack()
                openAllStationsCatalog()
            }
        }

        composable(Screen.AlarmList.route) {
            AlarmListScreen(
                alarmViewModel,
                {
                    // Falls back to an empty string when nothing is playing. Example: a current
                    // station with id 42 gives "alarm_edit/new?lastStationId=42", and no station
                    // gives "alarm_edit/new?lastStationId=".
                    val lastStationId = radioPlayerViewModel.currentStation.value?.id?.toString() ?: ""
                    navController.navigate("alarm_edit/new?lastStationId=$lastStationId")
                },
                { alarm -> navController.navigate("alarm_edit/${alarm.id}") },
                { openCatalog("catalog_all_stations") },
            )
        }

        composable(
            route = Screen.AlarmEdit.route,
            arguments = listOf(
                navArgument("id") {
                    // No default is set, so every navigation to this route must supply id, either
                    // an alarm id or "new".
                    type = NavType.StringType
                },
                navArgument("lastStationId") {
                    type = NavType.StringType
                    // When a station argument is left out it reads as "", which is the same value
                    // the alarm list sends when nothing is playing.
                    defaultValue = ""
                    nullable = true
                },
                navArgument("primaryStationId") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = true
                },
                navArgument("secondaryStationId") {
                    type = NavType.StringType
                    defaultValue = ""
                    nullable = true
                },
            ),
        ) { backStackEntry ->
            val alarmIdArg = backStackEntry.arguments?.getString("id")
            val lastStationIdArg = backStackEntry.arguments?.getString("lastStationId")
            val primaryStationIdArg = backStackEntry.arguments?.getString("primaryStationId")
            val secondaryStationIdArg = backStackEntry.arguments?.getString("secondaryStationId")
            // Takes a one-time snapshot of the alarm list; an id with no match, including "new",
            // gives null. Ids are compared as strings because the route argument is a String.
            val matchingAlarm = alarmViewModel.alarms.value.firstOrNull { it.id.toString() == alarmIdArg }
            // "new" opens an empty editor
            val existingAlarm = if (alarmIdArg != "new") matchingAlarm else null

            // The same onSave lambda serves both modes; alarmIdArg decides whether the save adds
            // or updates.
            AlarmEditScreen(
                alarm = existingAlarm,
                alarmStationViewModel = alarmStationViewModel,
                permissionsViewModel = permissionsViewModel,
                onSave = { updatedAlarm ->
                    if (alarmIdArg == "new") {
                        // The editor is popped only on success, so a failed save leaves the user
                        // on the form with their input.
                        alarmViewModel.addAlarm(updatedAlarm) { success ->
                            if (success) navController.popBackStack()
                        }
                    } else {
                        // Mirrors the add path: a failed update keeps the editor open.
                        alarmViewModel.updateAlarm(updatedAlarm) { success ->
                            if (success) navController.popBackStack()
                        }
                    }
                },
                onBack = { navController.popBackStack() },
                onOpenPermissions = { navController.navigate("permissions") },
                onOpenExactAlarmSettings = { openExactAlarmSettings(navContext) },
                onCatalog = { openCatalog("catalog_all_stations") },
                onPreviewStation = onPreviewStation,
                primaryStationIdArg = primaryStationIdArg,
                secondaryStationIdArg = secondaryStationIdArg,
                currentStationIdArg = lastStationIdArg,
                previewVolume = previewVolume,
                onPreviewVolumeChange = onPreviewVolumeChange,
                onCurrentStation = { station ->
                    radioPlayerViewModel.alarmStationSelected(station)
                },
            )
        }

    }
}
