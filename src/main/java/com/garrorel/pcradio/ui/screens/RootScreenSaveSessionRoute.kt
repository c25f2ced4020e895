/*
 * Persists a route with the current wall-clock time, but only after startup navigation has been
 * applied and when isSessionRestorableRoute accepts the route.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.domain.session.SessionNavigationStateRepository

private suspend fun saveSessionRestorableRoute(
    sessionRestorableRoute: String?,
    sessionNavigationStateRepository: SessionNavigationStateRepository,
    hasAppliedStartupDestination: MutableState<Boolean>
) {
    val route = sessionRestorableRoute ?: return
    if (!hasAppliedStartupDestination.value) return
    if (!isSessionRestorableRoute(route)) return
    val now = System.currentTimeMillis()
    sessionNavigationStateRepository.saveRoute(route, now)
}
