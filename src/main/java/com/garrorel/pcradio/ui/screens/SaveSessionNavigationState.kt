/*
 * Persists the user's place for restorable routes, as a scroll anchor or a bare route, then
 * records a background marker.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State

import com.garrorel.pcradio.domain.session.SessionNavigationStateRepository

internal suspend fun saveSessionNavigationState(
    route: String?,
    repository: SessionNavigationStateRepository,
    latestSessionScrollAnchorKey: State<String?>,
    latestSessionScrollAnchorRoute: State<String?>,
    latestSessionScrollAnchorOffsetPx: State<Int>
) {
    // One timestamp is shared by all writes, so the saved route or anchor and the background mark
    // carry the same time.
    val updatedAtEpochMillis = System.currentTimeMillis()
    if (route != null && isSessionRestorableRoute(route)) {
        val anchorKey = latestSessionScrollAnchorKey.value
        val anchorRoute = latestSessionScrollAnchorRoute.value
        // The anchor is used only if it was recorded for this same route and has a non-blank key,
        // so an anchor stored for route A while the current route is B saves just B.
        if (route == anchorRoute && !anchorKey.isNullOrBlank()) {
            repository.saveScrollAnchor(
                route,
                anchorKey,
                latestSessionScrollAnchorOffsetPx.value,
                updatedAtEpochMillis
            )
        } else {
            repository.saveRoute(route, updatedAtEpochMillis)
        }
    }
    // Runs even for a null or non-restorable route, so the background time is recorded on every
    // call.
    repository.markBackgrounded(updatedAtEpochMillis)
}
