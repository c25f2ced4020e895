/*
 * Decides, once per launch, where the app lands: it either restores the saved session route with
 * its tab, genre and scroll-anchor state, or applies the configured startup destination. The
 * shared hasAppliedStartupDestination flag gates the work, and the first call with a non-null
 * current route sets it on every path. Restored values go into the restored* states and are copied
 * into the live sessionScrollAnchor* states. Navigation errors are logged as warnings rather than
 * thrown.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.garrorel.pcradio.domain.session.ResolveSessionNavigationRestoreUseCase
import com.garrorel.pcradio.domain.session.SessionNavigationStateRepository
import com.garrorel.pcradio.domain.settings.StartupDestination
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.util.AppLog

internal suspend fun restoreSessionOrApplyStartupDestination(
    currentRoute: String?,
    shortcutStationId: Int?,
    pendingNavigationRoute: String?,
    effectiveStartupDestination: StartupDestination,
    sessionNavigationStateRepository: SessionNavigationStateRepository,
    resolveSessionNavigationRestoreUseCase: ResolveSessionNavigationRestoreUseCase,
    radioPlayerViewModel: RadioPlayerViewModel,
    hasAppliedStartupDestination: MutableState<Boolean>,
    isPremiumActive: State<Boolean>,
    restoredCatalogTabKey: MutableState<String?>,
    restoredFavoritesTabKey: MutableState<String?>,
    restoredHomeGenreId: MutableState<Int?>,
    restoredHomeSubgenreId: MutableState<Int?>,
    restoredSessionScrollAnchorRoute: MutableState<String?>,
    restoredSessionScrollAnchorKey: MutableState<String?>,
    restoredSessionScrollAnchorOffsetPx: MutableState<Int>,
    sessionScrollAnchorRoute: MutableState<String?>,
    sessionScrollAnchorKey: MutableState<String?>,
    sessionScrollAnchorOffsetPx: MutableState<Int>,
    navController: NavHostController
) {
    // Once the flag is set, every later call returns here and leaves the current navigation alone.
    if (hasAppliedStartupDestination.value) return
    // A null route leaves the flag false, so a later call that has a route can still act.
    val currentDestinationRoute = currentRoute ?: return
    // A shortcut station or a pending navigation route takes priority: startup is marked handled,
    // and neither a restore nor the startup destination is applied.
    if (shortcutStationId != null || pendingNavigationRoute != null) {
        hasAppliedStartupDestination.value = true
        return
    }

    val allowSessionRestore = shouldRestoreSessionBeforeStartupDestination(effectiveStartupDestination)
    // A restore only starts from home; when restore is allowed and the current route is elsewhere,
    // that route is kept.
    if (currentDestinationRoute != "home" && allowSessionRestore) {
        hasAppliedStartupDestination.value = true
        return
    }

    // The flag is set before the suspending repository calls, so a repeated call that arrives
    // while this one is suspended exits at the first check.
    hasAppliedStartupDestination.value = true
    if (!allowSessionRestore) {
        // With restore disabled, the stored session is discarded, and control falls through to the
        // startup destination.
        sessionNavigationStateRepository.clear()
    } else {
        val state = sessionNavigationStateRepository.getState()
        // The use case weighs the stored state against the current time and the premium flag, and
        // returns a route or null.
        val restoredRoute = resolveSessionNavigationRestoreUseCase.resolve(
            state,
            System.currentTimeMillis(),
            isPremiumActive.value
        )
        if (restoredRoute != null && isSessionRestorableRoute(restoredRoute)) {
            // The stored tab key wins; when the state or its key is null, the key is derived from
            // the restored route.
            restoredCatalogTabKey.value = state?.catalogTabKey
                ?: resolveCatalogSessionTabKey(restoredRoute)
            restoredFavoritesTabKey.value = resolveFavoritesRootTabKey(state?.favoritesTabKey)
                ?: resolveFavoritesSessionTabKey(restoredRoute)
            restoredHomeGenreId.value = resolveHomeSessionGenreId(restoredRoute)
            restoredHomeSubgenreId.value = resolveHomeSessionSubgenreId(restoredRoute)
            restoredSessionScrollAnchorRoute.value = restoredRoute
            restoredSessionScrollAnchorKey.value = state?.scrollAnchorItemKey
            // A missing state or a missing offset gives an anchor offset of 0.
            restoredSessionScrollAnchorOffsetPx.value = state?.scrollAnchorOffsetPx ?: 0
            // The live anchor states take the restored values too, instead of keeping their
            // earlier ones.
            sessionScrollAnchorRoute.value = restoredSessionScrollAnchorRoute.value
            sessionScrollAnchorKey.value = restoredSessionScrollAnchorKey.value
            sessionScrollAnchorOffsetPx.value = restoredSessionScrollAnchorOffsetPx.value

            val normalizedRoute = normalizeSessionRestoreRoute(restoredRoute)
            // Home needs no navigation, and full_player is opened through the view model rather
            // than navigated to.
            if (normalizedRoute != "home") {
                if (normalizedRoute == "full_player") {
                    radioPlayerViewModel.openFullPlayer()
                } else {
                    // navigate throws for a route the graph does not know; runCatching turns that
                    // into a warning, and startup stays where it is.
                    runCatching {
                        navController.navigate(normalizedRoute) {
                            // popUpTo home keeps home at the base of the back stack, and
                            // launchSingleTop avoids stacking a duplicate destination.
                            popUpTo("home") { inclusive = false }
                            launchSingleTop = true
                        }
                    }.onFailure { error ->
                        AppLog.w(
                            "RootScreen",
                            "Failed to restore session destination $normalizedRoute",
                            error
                        )
                    }
                }
            }
            // A restored session replaces the startup destination entirely.
            return
        }
        // Stored session is not restorable: drop it and fall back to the startup destination
        sessionNavigationStateRepository.clear()
    }

    // Reached when restore is disabled or nothing was restorable; HOME leaves the current route
    // unchanged.
    when (effectiveStartupDestination) {
        StartupDestination.HOME -> Unit
        StartupDestination.FULLSCREEN_PLAYER -> radioPlayerViewModel.openFullPlayer()
        else -> {
            // A destination that maps to no route ends here without navigating.
            val targetRoute = startupDestinationRoute(effectiveStartupDestination) ?: return
            // Navigating to the route already shown is skipped.
            if (targetRoute == currentDestinationRoute) return
            runCatching {
                navController.navigate(targetRoute) {
                    popUpTo("home") { inclusive = false }
                    launchSingleTop = true
                }
            }.onFailure { error ->
                AppLog.w(
                    "RootScreen",
                    "Failed to apply startup destination $targetRoute",
                    error
                )
            }
        }
    }
}
