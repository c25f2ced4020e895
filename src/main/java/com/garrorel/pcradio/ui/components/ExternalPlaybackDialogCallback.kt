/*
 * Keeps the dialog's Cast route list and session state in step with MediaRouter events. The
 * callback holds the router, a route selector and several Compose MutableState holders. On each
 * route added, changed, removed or selected event it makes the same two calls: refreshCastRoutes
 * with the list state, then refreshCastSessionStatus with the device-name and route-id states. The
 * session listener and the route action write those same route-id and device-name states.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.MutableState
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter

import com.google.android.gms.cast.framework.CastContext

/**
 * Every handler uses the constructor's mediaRouter rather than the router argument it is given.
 * Each event's route and reason are ignored, so the states are rebuilt from the router as a whole
 * rather than patched for the one route.
 */
private class ExternalPlaybackDialogCallback(
    private val mediaRouter: MediaRouter,
    private val castSelector: MediaRouteSelector,
    private val castRoutes: MutableState<List<MediaRouter.RouteInfo>>,
    private val castContext: CastContext,
    private val activeCastDeviceName: MutableState<String?>,
    private val pendingCastRouteId: MutableState<String?>,
    private val connectedCastRouteId: MutableState<String?>
) : MediaRouter.Callback() {
    /**
     * The route list is refreshed before the session status in every handler below, with the same
     * five states passed each time.
     */
    override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
        refreshCastRoutes(mediaRouter, castSelector, castRoutes)
        refreshCastSessionStatus(
            castContext = castContext,
            mediaRouter = mediaRouter,
            activeCastDeviceName = activeCastDeviceName,
            pendingCastRouteId = pendingCastRouteId,
            connectedCastRouteId = connectedCastRouteId
        )
    }

    override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
        refreshCastRoutes(mediaRouter, castSelector, castRoutes)
        refreshCastSessionStatus(
            castContext = castContext,
            mediaRouter = mediaRouter,
            activeCastDeviceName = activeCastDeviceName,
            pendingCastRouteId = pendingCastRouteId,
            connectedCastRouteId = connectedCastRouteId
        )
    }

    override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
        refreshCastRoutes(mediaRouter, castSelector, castRoutes)
        refreshCastSessionStatus(
            castContext = castContext,
            mediaRouter = mediaRouter,
            activeCastDeviceName = activeCastDeviceName,
            pendingCastRouteId = pendingCastRouteId,
            connectedCastRouteId = connectedCastRouteId
        )
    }

    /**
     * Selection goes through the same refresh as the other events, so the pending and connected
     * ids are recomputed as soon as the router reports the chosen route.
     */
    override fun onRouteSelected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) {
        refreshCastRoutes(mediaRouter, castSelector, castRoutes)
        refreshCastSessionStatus(
            castContext = castContext,
            mediaRouter = mediaRouter,
            activeCastDeviceName = activeCastDeviceName,
            pendingCastRouteId = pendingCastRouteId,
            connectedCastRouteId = connectedCastRouteId
        )
    }
}
