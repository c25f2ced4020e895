/*
 * Builds the app's navigation: a full-screen background Box holding a NavHost that starts at Home
 * and uses the same 80 ms linear crossfade in every direction. registerAppRoutes is the route
 * table. Each entry maps a route pattern, with declarations for its arguments, to a destination
 * function and hands it the shared view models, repositories and settings that AppNavHost
 * receives. Route strings built elsewhere must match these patterns exactly, or navigate finds no
 * destination. The file also holds a destination that only pops itself, the fade builders used by
 * the NavHost, and small functions that do nothing or just return a State's current value.
 */
package com.garrorel.pcradio.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.garrorel.pcradio.AppTimePickerRequest
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.language.AppLanguageOption
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.permissions.PermissionsSummary
import com.garrorel.pcradio.domain.settings.AppThemeColorSettings
import com.garrorel.pcradio.domain.settings.CatalogTabSettings
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.screens.HomeSearchScreen
import com.garrorel.pcradio.ui.screens.carmode.carModeBackgroundColor
import com.garrorel.pcradio.ui.theme.SystemBarAppearanceEffect
import com.garrorel.pcradio.ui.theme.shouldUseDarkSystemBarIcons
import com.garrorel.pcradio.viewmodel.AlarmStationViewModel
import com.garrorel.pcradio.viewmodel.AlarmViewModel
import com.garrorel.pcradio.viewmodel.CountryListViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.GenreListViewModel
import com.garrorel.pcradio.viewmodel.HistoryViewModel
import com.garrorel.pcradio.viewmodel.LanguageListViewModel
import com.garrorel.pcradio.viewmodel.PermissionsViewModel
import com.garrorel.pcradio.viewmodel.PromotedAppsUiState
import com.garrorel.pcradio.viewmodel.StationInfoViewModel

// Full-screen background hosting the app's NavHost; in car mode the system bar
// icons are also adjusted to the car mode background.
@Composable
fun AppNavHost(
    inCarModeSubtree: Boolean,
    modifier: Modifier,
    navController: NavHostController,
    application: PCRadioApp,
    radioPlayerViewModel: RadioPlayerViewModel,
    stationInfoViewModel: StationInfoViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    historyRepository: HistoryRepository,
    onCarModeExit: () -> Unit,
    onFolderSelected: (String) -> Unit,
    countryId: Int?,
    languageId: Int?,
    onSearchQueryChange: (String) -> Unit,
    repository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    api: PCRadioApi,
    defaultCountry: DefaultCountry?,
    countryListViewModel: CountryListViewModel,
    genreListViewModel: GenreListViewModel,
    languageListViewModel: LanguageListViewModel,
    catalogTabSettings: CatalogTabSettings,
    launchInCarMode: Boolean,
    onCountrySelected: (String) -> Unit,
    isSelectionMode: Boolean,
    favoritesReorderMode: Boolean,
    onFavoritesReorderModeChange: (Boolean) -> Unit,
    onFavoritesEdit: (Boolean) -> Unit,
    onFavoriteMove: (() -> Unit, Int) -> Unit,
    onFolderEditToggle: (Boolean) -> Unit,
    onCarModeToggle: (Boolean) -> Unit,
    onClose: () -> Unit,
    deepLinkStation: String?,
    onLanguageSelected: (String) -> Unit,
    deepLinkRoute: String?,
    deepLinkSource: String?,
    initialTab: Int,
    onStationPlay: (String, String, Int?) -> Unit,
    permissionsViewModel: PermissionsViewModel,
    folderReorderMode: Boolean,
    onFolderReorderModeChange: (Boolean) -> Unit,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    appLanguageOptions: List<AppLanguageOption>,
    selectedLanguage: String?,
    onAppLanguageSelected: (String) -> Unit,
    permissionsSummary: PermissionsSummary?,
    onShowHintsClick: () -> Unit,
    showHints: Boolean,
    onPremiumClick: () -> Unit,
    alarmViewModel: AlarmViewModel,
    onFolderMove: (() -> Unit, Int) -> Unit,
    promotedAppsUiState: PromotedAppsUiState,
    context: Context,
    onPromotedAppsDismiss: () -> Unit,
    onBack: () -> Unit,
    alarmStationViewModel: AlarmStationViewModel,
    showTimePicker: (AppTimePickerRequest) -> Unit,
    selectedTab: Int,
    onCatalogTabChange: (Boolean) -> Unit,
    appDatabase: AppDatabase,
    keepCarModeSelectionAfterPlay: Boolean
) {
    // Car mode always uses its own fixed background. Other modes take the theme's background, so
    // this colour follows light and dark theme changes.
    val backgroundColor = if (inCarModeSubtree) {
        carModeBackgroundColor
    } else {
        // Read from MaterialTheme, so it is the colour scheme supplied by the nearest theme above
        // this composable, and a theme switch recomposes this with the new colour.
        MaterialTheme.colorScheme.background
    }
    // System bars are styled only in car mode. The icon shade comes from the same colour that
    // fills the Box, so the icons match the screen behind them.
    if (inCarModeSubtree) {
        // Derived from backgroundColor on each recomposition, so the icon shade follows the car
        // mode colour without any stored state. The one value is passed as both of the first two
        // arguments below.
        val darkIcons = shouldUseDarkSystemBarIcons(backgroundColor)
        SystemBarAppearanceEffect(darkIcons, darkIcons, backgroundColor, 1)
    }
    // The Box paints the background behind the NavHost. During a transition both screens are
    // partly transparent, so this colour shows through instead of whatever lies under the Box.
    Box(modifier = modifier.fillMaxSize().background(backgroundColor)) {
        // Home is the start destination. All four transitions are the same 80 ms fade, so going
        // forward and popping back look identical. Change the pop pair together with the forward
        // pair to keep them matched.
        NavHost(
            navController,
            Screen.Home.route,
            Modifier.fillMaxSize(),
            enterTransition = { appNavEnterFade(this) },
            exitTransition = { appNavExitFade(this) },
            popEnterTransition = { appNavPopEnterFade(this) },
            popExitTransition = { appNavPopExitFade(this) }
        ) {
            // A destination can use only what this call forwards. A value held by AppNavHost must
            // be added both here and to registerAppRoutes' parameters before any route can receive
            // it.
            registerAppRoutes(
                application = application,
                navController = navController,
                radioPlayerViewModel = radioPlayerViewModel,
                stationInfoViewModel = stationInfoViewModel,
                favoriteStationsViewModel = favoriteStationsViewModel,
                historyViewModel = historyViewModel,
                historyRepository = historyRepository,
                repository = repository,
                locationFilterRepository = locationFilterRepository,
                filterPanelVisibilityRepository = filterPanelVisibilityRepository,
                api = api,
                defaultCountry = defaultCountry,
                countryListViewModel = countryListViewModel,
                genreListViewModel = genreListViewModel,
                languageListViewModel = languageListViewModel,
                catalogTabSettings = catalogTabSettings,
                permissionsViewModel = permissionsViewModel,
                permissionsSummary = permissionsSummary,
                currentTheme = currentTheme,
                onThemeChange = onThemeChange,
                appLanguageOptions = appLanguageOptions,
                selectedLanguage = selectedLanguage,
                onAppLanguageSelected = onAppLanguageSelected,
                alarmViewModel = alarmViewModel,
                alarmStationViewModel = alarmStationViewModel,
                promotedAppsUiState = promotedAppsUiState,
                context = context,
                onPromotedAppsDismiss = onPromotedAppsDismiss,
                onBack = onBack,
                showTimePicker = showTimePicker,
                appDatabase = appDatabase,
                keepCarModeSelectionAfterPlay = keepCarModeSelectionAfterPlay,
                folderReorderMode = folderReorderMode,
                onFolderReorderModeChange = onFolderReorderModeChange
            )
        }
    }
}

/**
 * The route table.
 */
fun NavGraphBuilder.registerAppRoutes(
    application: PCRadioApp,
    navController: NavHostController,
    radioPlayerViewModel: RadioPlayerViewModel,
    stationInfoViewModel: StationInfoViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    historyRepository: HistoryRepository,
    repository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    api: PCRadioApi,
    defaultCountry: DefaultCountry?,
    countryListViewModel: CountryListViewModel,
    genreListViewModel: GenreListViewModel,
    languageListViewModel: LanguageListViewModel,
    catalogTabSettings: CatalogTabSettings,
    permissionsViewModel: PermissionsViewModel,
    permissionsSummary: PermissionsSummary?,
    currentTheme: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    appLanguageOptions: List<AppLanguageOption>,
    selectedLanguage: String?,
    onAppLanguageSelected: (String) -> Unit,
    alarmViewModel: AlarmViewModel,
    alarmStationViewModel: AlarmStationViewModel,
    promotedAppsUiState: PromotedAppsUiState,
    context: Context,
    onPromotedAppsDismiss: () -> Unit,
    onBack: () -> Unit,
    showTimePicker: (AppTimePickerRequest) -> Unit,
    appDatabase: AppDatabase,
    keepCarModeSelectionAfterPlay: Boolean,
    folderReorderMode: Boolean,
    onFolderReorderModeChange: (Boolean) -> Unit
) {
    // The home screen is the start destination. navigateWithInterstitial is given a plain
    // navigate, so a route passed to it opens directly. openDrawer and
    // onSessionRouteCandidateChange do nothing here, and index and count are null.
    composable(Screen.Home.route) { entry ->
        HomeSearchScreen(
            app = application,
            backStackEntry = entry,
            navController = navController,
            radioPlayerViewModel = radioPlayerViewModel,
            stationInfoViewModel = stationInfoViewModel,
            favoriteStationsViewModel = favoriteStationsViewModel,
            historyViewModel = historyViewModel,
            historyRepository = historyRepository,
            openDrawer = {},
            navigateWithInterstitial = { route -> navController.navigate(route) },
            index = null,
            count = null,
            onSessionRouteCandidateChange = {},
        )
    }
    // The legacy catalog tabs moved into catalog_all_stations; entering one of them pops back.
    composable("all_stations") { entry -> controllerEffectDestination(navController, entry) }
    // Shares controllerEffectDestination with all_stations, so a link to this tab also pops at
    // once.
    composable("all_stations_genres") { entry -> controllerEffectDestination(navController, entry) }
    composable("all_stations_countries") { entry -> controllerEffectDestination(navController, entry) }
    composable("all_stations_languages") { entry -> controllerEffectDestination(navController, entry) }
    // Home's popular stations open the catalog: on the feed's country, or on every country.
    composable("home_smart_stations") { entry -> smartStationsRoute(navController, repository, defaultCountry, entry) }
    // The global catalog gets only the controller and its entry, while home_smart_stations also
    // gets the repository and default country.
    composable("all_stations_global") { entry -> globalRoute(navController, entry) }
    // The promoted apps screen receives promotedAppsUiState as it stood at this recomposition and
    // reports dismissal through onPromotedAppsDismiss. No navController is passed to it.
    composable(route = "promoted_apps") { entry -> promotedAppsRoute(promotedAppsUiState, context, onPromotedAppsDismiss, entry) }
    // The premium screen is given only the application object and its entry.
    composable(route = "premium") { entry -> premiumRoute(application, entry) }
    // The list's add and edit actions build alarm_edit links, so those strings must fit the
    // pattern declared just below.
    composable(route = "alarms") { entry -> alarmsRoute(alarmViewModel, radioPlayerViewModel, navController, entry) }
    // id is a required path segment. The three station ids are optional query parameters, so
    // an edit link can name any subset of them.
    composable(
        route = "alarm_edit/{id}?lastStationId={lastStationId}&primaryStationId={primaryStationId}&secondaryStationId={secondaryStationId}",
        arguments = listOf(
            navArgument("id") { idArgument() },
            navArgument("lastStationId") { lastStationIdArgument() },
            navArgument("primaryStationId") { primaryStationIdArgument() },
            navArgument("secondaryStationId") { secondaryStationIdArgument() }
        )
    ) { entry -> alarmEditRoute(alarmViewModel, alarmStationViewModel, permissionsViewModel, navController, context, radioPlayerViewModel, entry) }
    // Car mode is the only route given the database and history repository together, alongside
    // the selected country as State.
    composable("car_mode") { entry -> carModeRoute(radioPlayerViewModel, application, navController, favoriteStationsViewModel, historyViewModel, repository, locationFilterRepository, filterPanelVisibilityRepository, api, context, historyRepository, appDatabase, rememberUpdatedState(defaultCountry), entry) }
    // The equalizer route gets the application, the player and the controller, in the order
    // equalizerRoute declares them.
    composable("equalizer") { entry -> equalizerRoute(application, radioPlayerViewModel, navController, entry) }
    // The first argument is an empty lambda, so whatever sleepTimerRoute reports through it is
    // dropped at this level.
    composable(route = "sleep_timer") { entry -> sleepTimerRoute({}, navController, entry) }
    // The query is a query parameter here, unlike car_search, so the search screen can be
    // opened without one when its declaration allows it.
    composable(
        route = "search_stations?query={query}",
        arguments = listOf(
            navArgument("query") { queryArgument() }
        )
    ) { entry -> searchRoute(navController, entry) }
    // Favorites and favorites_backup take overlapping callbacks by position. Several share the
    // type (String) -> Unit, so a reordered argument would compile without error.
    composable(route = Screen.Favorites.route) { entry -> favoritesRoute(navController, radioPlayerViewModel, favoriteStationsViewModel, api, historyViewModel, entry) }
    // Takes the same five values in the same order as the favorites route just above.
    composable(route = "favorites_backup") { entry -> favoritesBackupRoute(navController, radioPlayerViewModel, favoriteStationsViewModel, api, historyViewModel, entry) }
    // The country chooser reads from the station repository and navigates with the shared
    // controller.
    composable(route = "choose_default_country") { entry -> chooseCountryRoute(navController, repository, entry) }
    // The permissions screen is reached from the alarm editor's onOpenPermissions by this exact
    // route string.
    composable("permissions") { entry -> permissionsRoute(permissionsViewModel, entry) }
    // The three flags are query parameters, so a plain link to this route can leave them out
    // when their declarations allow it.
    composable(
        route = "settings?openDefaultCountry={openDefaultCountry}&openCatalogPicker={openCatalogPicker}&section={section}",
        arguments = listOf(
            navArgument("openDefaultCountry") { openDefaultCountryArgument() },
            navArgument("openCatalogPicker") { openCatalogPickerArgument() },
            navArgument("section") { sectionArgument() }
        )
    ) { entry -> settingsRoute(navController, radioPlayerViewModel, currentTheme, onThemeChange, alarmViewModel, entry) }
    // The backup screen is the settings screen opened at its backup section.
    composable(route = "settings_backup") { entry -> settingsBackupRoute(navController, radioPlayerViewModel, currentTheme, onThemeChange, alarmViewModel, entry) }
    // favorite_genres, favorite_countries and favorite_languages all take the controller, the
    // repository and the entry, in that order.
    composable("favorite_genres") { entry -> favoriteGenresRoute(navController, repository, entry) }
    // parentName is display text carried in the path, so the caller must URI-encode it like
    // any other path segment.
    composable(
        route = "all_stations_subgenres/{parentId}/{parentName}",
        arguments = listOf(
            navArgument("parentId") { parentIdArgument() },
            navArgument("parentName") { stringNavArgument() }
        )
    ) { entry -> genreBrowseRoute(repository, navController, this, entry) }
    // This route and catalog_all_stations are separate destinations. Route strings are matched
    // exactly, so renaming one breaks every navigate call built from the old text.
    composable(
        route = "catalog_all_stations",
    ) { entry ->
        stationCatalogDestination(
            controller = navController,
            radioPlayer = radioPlayerViewModel,
            stationRepository = repository,
            locationFilterRepository = locationFilterRepository,
            filterPanelVisibilityRepository = filterPanelVisibilityRepository,
            favorites = favoriteStationsViewModel,
            history = historyViewModel,
            api = api,
            stationInfo = stationInfoViewModel,
            backStackEntry = entry,
        )
    }
    // The four path segments are undeclared, so they arrive as strings, and all four must be
    // present for a link to match. Free-text values such as filterName must be URI-encoded by
    // the caller, because a raw slash would split the segment. A query argument can be left
    // out only if its declaration makes it nullable or gives it a default.
    composable(
        route = "filtered_stations/{filterType}/{filterId}/{filterName}/{stations_count}?ordering={ordering}&countryId={countryId}&countryName={countryName}&returnRoute={returnRoute}",
        arguments = listOf(
            navArgument("ordering") { emptyStringArgument() },
            navArgument("countryId") { zeroIntArgument() },
            navArgument("countryName") { emptyStringArgument() },
            navArgument("returnRoute") { emptyStringArgument() }
        )
    ) { entry ->
        filteredStationsDestination(
            controller = navController,
            radioPlayer = radioPlayerViewModel,
            stationRepository = repository,
            locationFilterRepository = locationFilterRepository,
            filterPanelVisibilityRepository = filterPanelVisibilityRepository,
            favorites = favoriteStationsViewModel,
            history = historyViewModel,
            api = api,
            stationInfo = stationInfoViewModel,
            backStackEntry = entry,
        )
    }
    // Same argument shape as favorite_genres, with the country list as the destination.
    composable("favorite_countries") { entry -> favoriteCountriesRoute(navController, repository, entry) }
    // Same argument shape again, for languages.
    composable("favorite_languages") { entry -> favoriteLanguagesRoute(navController, repository, entry) }
    // The car-mode state is passed as State without reading value here, so the destination reads
    // the current setting itself rather than a copy taken when the graph was built.
    composable("car_favorites") { entry -> carFavoritesRoute(radioPlayerViewModel, favoriteStationsViewModel, api, rememberUpdatedState(keepCarModeSelectionAfterPlay), navController, this, entry) }
    // Like car_favorites, but the history view model is passed as the second argument, ahead of
    // the favorites one.
    composable("car_history") { entry -> carHistoryRoute(radioPlayerViewModel, historyViewModel, favoriteStationsViewModel, api, rememberUpdatedState(keepCarModeSelectionAfterPlay), navController, this, entry) }
    // Two States are created here: one for the keep-selection flag and one for defaultCountry.
    // Each is remembered by this destination and refreshed whenever it recomposes.
    composable("car_recommended") { entry -> carRecommendedRoute(radioPlayerViewModel, historyViewModel, favoriteStationsViewModel, repository, locationFilterRepository, filterPanelVisibilityRepository, api, rememberUpdatedState(keepCarModeSelectionAfterPlay), navController, rememberUpdatedState(defaultCountry), this, entry) }
    // The history screen gets both the favorites and player view models, so it can act on either
    // from a history item.
    composable(route = "history") { entry -> historyRoute(historyViewModel, favoriteStationsViewModel, radioPlayerViewModel, navController, api, stationInfoViewModel, entry) }
    // The query is a path segment, not a query parameter. An empty query leaves an empty
    // segment that the pattern does not match, and text containing a slash must be
    // URI-encoded.
    composable(
        route = "car_search/{query}",
        arguments = listOf(
            navArgument("query") { carQueryArgument() }
        )
    ) { entry -> carSearchRoute(appDatabase, radioPlayerViewModel, favoriteStationsViewModel, api, rememberUpdatedState(keepCarModeSelectionAfterPlay), navController, repository, historyRepository, entry) }
    // folderId and folderName get no navArgument declarations, so both arrive as strings.
    composable("folder_stations/{folderId}/{folderName}") { entry -> folderStationsRoute(navController, favoriteStationsViewModel, radioPlayerViewModel, api, historyViewModel, folderReorderMode, onFolderReorderModeChange, entry) }
    // This route and the next three take the same positional arguments in the same order. Keep
    // the lists in step when a parameter is added, since the order must match each callee's
    // signature.
    composable("all_stations_editor_choice") { entry -> editorChoiceRoute(navController, radioPlayerViewModel, countryListViewModel, genreListViewModel, languageListViewModel, repository, locationFilterRepository, filterPanelVisibilityRepository, favoriteStationsViewModel, historyViewModel, api, stationInfoViewModel, catalogTabSettings, rememberUpdatedState(defaultCountry), entry) }
    // Each of these destinations wraps defaultCountry in its own remembered State. Leaving a
    // destination discards its State, and a new one is made on the next visit.
    composable("all_stations_topics") { entry -> topicsRoute(navController, radioPlayerViewModel, countryListViewModel, genreListViewModel, languageListViewModel, repository, locationFilterRepository, filterPanelVisibilityRepository, favoriteStationsViewModel, historyViewModel, api, stationInfoViewModel, catalogTabSettings, rememberUpdatedState(defaultCountry), entry) }
    // Argument list identical to all_stations_topics above.
    composable("all_stations_listening_today") { entry -> listeningTodayRoute(navController, radioPlayerViewModel, countryListViewModel, genreListViewModel, languageListViewModel, repository, locationFilterRepository, filterPanelVisibilityRepository, favoriteStationsViewModel, historyViewModel, api, stationInfoViewModel, catalogTabSettings, rememberUpdatedState(defaultCountry), entry) }
    // Argument list identical to all_stations_listening_today above.
    composable("all_stations_new") { entry -> newRoute(navController, radioPlayerViewModel, countryListViewModel, genreListViewModel, languageListViewModel, repository, locationFilterRepository, filterPanelVisibilityRepository, favoriteStationsViewModel, historyViewModel, api, stationInfoViewModel, catalogTabSettings, rememberUpdatedState(defaultCountry), entry) }
}

// Redirect-only destination: runs a one-shot effect on the controller when entered.
@Composable
fun AnimatedContentScope.controllerEffectDestination(
    controller: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // Keyed on Unit, this pops once each time the destination enters composition; recompositions
    // do not pop again.
    LaunchedEffect(Unit) {
        // Runs in a coroutine after the first composition, so the destination draws nothing of its
        // own. Until the pop takes effect, the Box background is what shows.
        controller.popBackStack()
    }
}

/**
 * The analytics name of a route: its pattern up to the first argument, e.g. "filtered_stations"
 * for "filtered_stations/{filterType}/...", "settings" for "settings?section={section}".
 */
fun resolveAnalyticsScreenName(route: String): String =
    route.substringBefore('/').substringBefore('?')

/**
 * Does nothing when called.
 */
fun `AppNavGraph$lambda$0$0`() {
}

/**
 * Also takes no arguments and returns at once; calling it has no effect.
 */
fun `AppNavGraph$lambda$1$0`() {
}

/**
 * Same empty, no-argument shape as the two handlers above.
 */
fun `AppNavGraph$lambda$10$0`() {
}

/**
 * Ignores its argument and does nothing, like the other empty handlers below.
 */
fun `AppNavGraph$lambda$11$0`(flag: Boolean) {
}

/**
 * Accepts a String and returns without reading it.
 */
fun `AppNavGraph$lambda$12$0`(text: String) {
}

/**
 * Same as the handler above: the text is accepted and ignored.
 */
fun `AppNavGraph$lambda$13$0`(text: String) {
}

/**
 * A third handler of type (String) -> Unit that ignores its text.
 */
fun `AppNavGraph$lambda$14$0`(text: String) {
}

/**
 * Accepts two strings and an Int and ignores all three.
 */
fun `AppNavGraph$lambda$15$0`(first: String, second: String, index: Int) {
}

/**
 * Returns the State's current value. A read made during composition subscribes the caller, so it
 * recomposes when the value changes.
 */
fun `AppNavGraph$lambda$16`(state: State<NavBackStackEntry?>): NavBackStackEntry? {
    return state.value
}

/**
 * Reads a Boolean State the same way. Calling it inside composition makes the caller recompose
 * when the flag changes.
 */
fun `AppNavGraph$lambda$19`(state: State<Boolean>): Boolean {
    return state.value
}

/**
 * Accepts a Boolean and ignores it, like the handler with lambda$11$0 in its name.
 */
fun `AppNavGraph$lambda$2$0`(flag: Boolean) {
}

/**
 * Returns the theme colour settings held by the State, or null when it holds none.
 */
fun `AppNavGraph$lambda$20`(state: State<AppThemeColorSettings?>): AppThemeColorSettings? {
    return state.value
}

/**
 * Another Boolean reader, identical in behaviour to the one with lambda$19 in its name.
 */
fun `AppNavGraph$lambda$21`(state: State<Boolean>): Boolean {
    return state.value
}

/**
 * Returns the State's DefaultCountry, or null when no country is set.
 */
fun `AppNavGraph$lambda$25`(state: State<DefaultCountry?>): DefaultCountry? {
    return state.value
}

/**
 * Ignores both the callback and the value; the callback is never invoked.
 */
fun `AppNavGraph$lambda$3$0`(action: () -> Unit, value: Int?) {
}

/**
 * Linear fade from fully transparent to opaque over 80 ms. Paired with the 80 ms exit fade, both
 * screens change at the same rate, giving a crossfade.
 */
fun appNavEnterFade(scope: AnimatedContentTransitionScope<*>): EnterTransition {
    // Alpha rises linearly from 0 to 1. With tween(80), the entering screen is at 0.5 after 40 ms
    // and fully opaque at 80 ms.
    return fadeIn(animationSpec = tween(80, easing = LinearEasing), initialAlpha = 0.0f)
}

/**
 * Fades the leaving screen to fully transparent over the same 80 ms as the enter fade.
 */
fun appNavExitFade(scope: AnimatedContentTransitionScope<*>): ExitTransition {
    // At 40 ms the leaving screen is at alpha 0.5 while the entering one is also at 0.5, so the
    // Box background shows partly through at the midpoint.
    return fadeOut(animationSpec = tween(80, easing = LinearEasing), targetAlpha = 0.0f)
}

/**
 * Back navigation reuses the forward enter fade unchanged.
 */
fun appNavPopEnterFade(scope: AnimatedContentTransitionScope<*>): EnterTransition {
    // The scope is not read, so the fade is the same whatever the initial and target destinations
    // are.
    return fadeIn(animationSpec = tween(80, easing = LinearEasing), initialAlpha = 0.0f)
}

/**
 * Back navigation reuses the forward exit fade unchanged.
 */
fun appNavPopExitFade(scope: AnimatedContentTransitionScope<*>): ExitTransition {
    // Like the enter fade above, the scope is not read, so every pop fades out the same way.
    return fadeOut(animationSpec = tween(80, easing = LinearEasing), targetAlpha = 0.0f)
}
