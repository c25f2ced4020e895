package com.garrorel.pcradio.navigation

import android.content.Context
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
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.domain.filter.FilterPanelVisibilityRepository
import com.garrorel.pcradio.domain.location.LocationFilterRepository
import com.garrorel.pcradio.domain.permissions.PermissionsSummary
import com.garrorel.pcradio.domain.settings.AppThemeColorSettings
import com.garrorel.pcradio.domain.settings.CatalogTabSettings
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.player.RadioPlayerViewModel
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
fun `AppNavGraph$lambda$32`(
    isCarMode: Boolean,
    modifier: Modifier,
    navController: NavHostController,
    app: PCRadioApp,
    playerViewModel: RadioPlayerViewModel,
    stationInfoViewModel: StationInfoViewModel,
    favoriteStationsViewModel: FavoriteStationsViewModel,
    historyViewModel: HistoryViewModel,
    historyRepository: HistoryRepository,
    onAction: () -> Unit,
    onFirstValueChange: (Int?) -> Unit,
    firstValue: Int?,
    secondValue: Int?,
    onSecondValueChange: (Int?) -> Unit,
    stationRepository: StationRepository,
    locationFilterRepository: LocationFilterRepository,
    filterPanelVisibilityRepository: FilterPanelVisibilityRepository,
    api: PCRadioApi,
    flagState: State<*>,
    countryListViewModel: CountryListViewModel,
    genreListViewModel: GenreListViewModel,
    languageListViewModel: LanguageListViewModel,
    catalogTabSettings: CatalogTabSettings,
    firstFlag: Boolean,
    onFirstFlagChange: (Boolean) -> Unit,
    secondFlag: Boolean,
    thirdFlag: Boolean,
    onThirdFlagChange: (Boolean) -> Unit,
    onFirstTextChange: (String) -> Unit,
    onTextPairChange: (String, String) -> Unit,
    onSecondTextChange: (String) -> Unit,
    onThirdTextChange: (String) -> Unit,
    onSecondAction: () -> Unit,
    firstText: String,
    onFourthTextChange: (String) -> Unit,
    secondText: String,
    thirdText: String,
    intValue: Int,
    onTextsAndIntChange: (String, String, Int) -> Unit,
    permissionsViewModel: PermissionsViewModel,
    permissionFlag: Boolean,
    onPermissionFlagChange: (Boolean) -> Unit,
    themeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    items: List<*>,
    title: String,
    onTitleAction: (String) -> Unit,
    permissionsSummary: PermissionsSummary,
    onPermissionsAction: () -> Unit,
    alarmFlag: Boolean,
    onAlarmAction: () -> Unit,
    alarmViewModel: AlarmViewModel,
    onAlarmSchedule: (() -> Unit, Int?) -> Unit,
    promotedApps: PromotedAppsUiState,
    context: Context,
    onPromoFirstAction: () -> Unit,
    onPromoSecondAction: () -> Unit,
    alarmStationViewModel: AlarmStationViewModel,
    onAlarmStationChange: (String, String, Int) -> Unit,
    alarmCount: Int,
    onAlarmStationSelected: (String) -> Unit,
    database: AppDatabase,
    secondState: State<*>
) {
    // Car mode always uses its own fixed background. Other modes take the theme's background, so
    // this colour follows light and dark theme changes.
    val backgroundColor = if (isCarMode) {
        carModeBackgroundColor
    } else {
        MaterialTheme.colorScheme.background
    }
    // System bars are styled only in car mode. The icon shade comes from the same colour that
    // fills the Box, so the icons match the screen behind them.
    if (isCarMode) {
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
            enterTransition = { `AppNavGraph$lambda$32$0$0$0`(this) },
            exitTransition = { `AppNavGraph$lambda$32$0$1$0`(this) },
            popEnterTransition = { `AppNavGraph$lambda$32$0$2$0`(this) },
            popExitTransition = { `AppNavGraph$lambda$32$0$3$0`(this) }
        ) {
            // The arguments are positional and not in this function's parameter order: flagState
            // comes after onFirstFlagChange here. Reordering either list without the other passes
            // values to the wrong parameters.
            `AppNavGraph$lambda$32$0$4$0`(
                app, navController, playerViewModel, stationInfoViewModel, favoriteStationsViewModel,
                historyViewModel, historyRepository, onAction, onFirstValueChange, firstValue, secondValue,
                onSecondValueChange, stationRepository, locationFilterRepository, filterPanelVisibilityRepository,
                api, countryListViewModel, genreListViewModel, languageListViewModel, catalogTabSettings,
                firstFlag, onFirstFlagChange, flagState, secondFlag, thirdFlag, onThirdFlagChange,
                onFirstTextChange, onTextPairChange, onSecondTextChange, onThirdTextChange, onSecondAction,
                firstText, onFourthTextChange, secondText, thirdText, intValue, onTextsAndIntChange,
                permissionsViewModel, permissionFlag, onPermissionFlagChange, themeMode, onThemeModeChange,
                items, title, onTitleAction, permissionsSummary, onPermissionsAction, alarmFlag, onAlarmAction,
                alarmViewModel, onAlarmSchedule, promotedApps, context, onPromoFirstAction, onPromoSecondAction,
                alarmStationViewModel, onAlarmStationChange, alarmCount, onAlarmStationSelected, database,
                secondState, this
            )
        }
    }
}

/**
 * Does nothing when called.
 */
fun `AppNavGraph$lambda$0$0`() {
}

fun `AppNavGraph$lambda$1$0`() {
}

fun `AppNavGraph$lambda$10$0`() {
}

/**
 * Ignores its argument and does nothing, like the other empty handlers below.
 */
fun `AppNavGraph$lambda$11$0`(flag: Boolean) {
}

fun `AppNavGraph$lambda$12$0`(text: String) {
}

fun `AppNavGraph$lambda$13$0`(text: String) {
}

fun `AppNavGraph$lambda$14$0`(text: String) {
}

fun `AppNavGraph$lambda$15$0`(first: String, second: String, index: Int) {
}

/**
 * Returns the State's current value. A read made during composition subscribes the caller, so it
 * recomposes when the value changes.
 */
fun `AppNavGraph$lambda$16`(state: State<NavBackStackEntry?>): NavBackStackEntry? {
    return state.value
}

fun `AppNavGraph$lambda$19`(state: State<Boolean>): Boolean {
    return state.value
}

fun `AppNavGraph$lambda$2$0`(flag: Boolean) {
}

fun `AppNavGraph$lambda$20`(state: State<AppThemeColorSettings?>): AppThemeColorSettings? {
    return state.value
}

fun `AppNavGraph$lambda$21`(state: State<Boolean>): Boolean {
    return state.value
}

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
fun `AppNavGraph$lambda$32$0$0$0`(scope: AnimatedContentTransitionScope<*>): EnterTransition {
    return fadeIn(animationSpec = tween(80, easing = LinearEasing), initialAlpha = 0.0f)
}

/**
 * Fades the leaving screen to fully transparent over the same 80 ms as the enter fade.
 */
fun `AppNavGraph$lambda$32$0$1$0`(scope: AnimatedContentTransitionScope<*>): ExitTransition {
    return fadeOut(animationSpec = tween(80, easing = LinearEasing), targetAlpha = 0.0f)
}

/**
 * Back navigation reuses the forward enter fade unchanged.
 */
fun `AppNavGraph$lambda$32$0$2$0`(scope: AnimatedContentTransitionScope<*>): EnterTransition {
    return fadeIn(animationSpec = tween(80, easing = LinearEasing), initialAlpha = 0.0f)
}

/**
 * Back navigation reuses the forward exit fade unchanged.
 */
fun `AppNavGraph$lambda$32$0$3$0`(scope: AnimatedContentTransitionScope<*>): ExitTransition {
    return fadeOut(animationSpec = tween(80, easing = LinearEasing), targetAlpha = 0.0f)
}
