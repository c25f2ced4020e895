/*
 * Acts as a click handler that toggles one Cast route. When isConnected is true, it clears the
 * pending, connected and device-name states, shows stoppedText and tears down playback. Otherwise
 * it marks the route pending, shows a connecting message and asks MediaRouter to select the route.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.MutableState
import androidx.mediarouter.media.MediaRouter

import com.google.android.gms.cast.framework.CastContext

private class ExternalPlaybackDialogRouteAction(
    private val isConnected: Boolean,
    private val stoppedText: String,
    private val castContext: CastContext?,
    private val mediaRouter: MediaRouter,
    private val route: MediaRouter.RouteInfo,
    private val routeName: String,
    private val connectingTextPattern: String,
    private val pendingCastRouteId: MutableState<String?>,
    private val connectedCastRouteId: MutableState<String?>,
    private val activeCastDeviceName: MutableState<String?>,
    private val statusText: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // The isConnected flag is fixed when the action is built, so it reflects the state at that
        // moment, not at click time.
        if (isConnected) {
            // The states and status text change before the teardown call, so the UI shows the stop
            // at once.
            pendingCastRouteId.value = null
            connectedCastRouteId.value = null
            activeCastDeviceName.value = null
            statusText.value = stoppedText
            val sessionManager = castContext?.sessionManager
            // A null castContext yields a null sessionManager and falls through to the router
            // branch. An active Cast session is ended with true passed to endCurrentSession.
            if (sessionManager?.currentCastSession != null) {
                sessionManager.endCurrentSession(true)
            } else if (mediaRouter.selectedRoute == route) {
                // The route is only unselected when it is the one currently selected, so clicking
                // a stale route leaves another selection alone.
                mediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED)
            }
        } else {
            // The connected id is cleared and the pending id is set, so the route counts as
            // connecting rather than connected after this click.
            pendingCastRouteId.value = route.id
            connectedCastRouteId.value = null
            activeCastDeviceName.value = routeName
            // For example, the pattern "Connecting to %s" with routeName "TV" gives "Connecting to
            // TV".
            statusText.value = connectingTextPattern.format(routeName)
            mediaRouter.selectRoute(route)
        }
    }
}
