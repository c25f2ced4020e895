/*
 * Ends an expired foreground session. The restore use case judges the stored navigation state
 * against the current time and premium status. If it is expired, the code closes the full player,
 * clears every restored and live session-restore value, returns to home and erases the stored
 * state. If it is not expired, nothing changes.
 */
package com.garrorel.pcradio.ui.screens

import androidx.navigation.NavHostController
import com.garrorel.pcradio.domain.session.ResolveSessionNavigationRestoreUseCase
import com.garrorel.pcradio.domain.session.SessionNavigationStateRepository
import com.garrorel.pcradio.util.AppLog

internal suspend fun expireForegroundSession(
    sessionNavigationStateRepository: SessionNavigationStateRepository,
    resolveSessionNavigationRestoreUseCase: ResolveSessionNavigationRestoreUseCase,
    radioPlayerViewModel: com.garrorel.pcradio.player.RadioPlayerViewModel,
    latestIsPremiumActive: androidx.compose.runtime.State<Boolean>,
    sessionRouteCandidate: androidx.compose.runtime.MutableState<String?>,
    restoredCatalogTabKey: androidx.compose.runtime.MutableState<String?>,
    restoredFavoritesTabKey: androidx.compose.runtime.MutableState<String?>,
    restoredHomeGenreId: androidx.compose.runtime.MutableState<Int?>,
    restoredHomeSubgenreId: androidx.compose.runtime.MutableState<Int?>,
    restoredSessionScrollAnchorRoute: androidx.compose.runtime.MutableState<String?>,
    restoredSessionScrollAnchorKey: androidx.compose.runtime.MutableState<String?>,
    restoredSessionScrollAnchorOffsetPx: androidx.compose.runtime.MutableState<Int>,
    sessionScrollAnchorRoute: androidx.compose.runtime.MutableState<String?>,
    sessionScrollAnchorKey: androidx.compose.runtime.MutableState<String?>,
    sessionScrollAnchorOffsetPx: androidx.compose.runtime.MutableState<Int>,
    latestCurrentRoute: androidx.compose.runtime.State<String?>,
    navController: NavHostController,
    latestIsFullPlayerOpen: androidx.compose.runtime.State<Boolean>
) {
    val now = System.currentTimeMillis()
    val state = sessionNavigationStateRepository.getState()
    // Premium status is read from the latest state at call time, because expiry depends on it.
    if (!resolveSessionNavigationRestoreUseCase.isExpired(state, now, latestIsPremiumActive.value)) {
        return
    }
    radioPlayerViewModel.closeFullPlayer()
    // The restored values are what a later restore would apply, and the anchor values track the
    // live scroll position. Both sets are cleared so neither carries into the fresh session, and
    // the offsets go back to 0 rather than null.
    sessionRouteCandidate.value = null
    restoredCatalogTabKey.value = null
    restoredFavoritesTabKey.value = null
    restoredHomeGenreId.value = null
    restoredHomeSubgenreId.value = null
    restoredSessionScrollAnchorRoute.value = null
    restoredSessionScrollAnchorKey.value = null
    restoredSessionScrollAnchorOffsetPx.value = 0
    sessionScrollAnchorRoute.value = null
    sessionScrollAnchorKey.value = null
    sessionScrollAnchorOffsetPx.value = 0
    // The code only navigates when not already on home. The non-inclusive popUpTo removes screens
    // above home, and launchSingleTop avoids stacking a second home entry.
    if (latestCurrentRoute.value != "home") {
        // A navigation failure is logged rather than thrown, so the stored state below is still
        // cleared.
        runCatching {
            navController.navigate("home") {
                popUpTo("home") { inclusive = false }
                launchSingleTop = true
            }
        }.onFailure {
            AppLog.w("RootScreen", "Failed to reset expired foreground session to home", it)
        }
    } else if (latestIsFullPlayerOpen.value) {
        AppLog.d("RootScreen", "Closed full player for expired foreground session")
    }
    sessionNavigationStateRepository.clear()
}
