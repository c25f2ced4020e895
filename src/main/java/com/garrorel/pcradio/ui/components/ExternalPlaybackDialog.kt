/*
 * Shows a dialog listing Cast routes found by the media router and DLNA renderers found by a
 * one-time discovery, and lets the user start, switch or stop playback on them. Router callbacks
 * rebuild the route list. Cast session events and route selection changes go through
 * refreshCastSessionStatus, which keeps the pending and active route fields consistent. Picking a
 * DLNA device sends the current station's stream to it and then asks the caller to turn off local
 * playback; the play and stop buttons then act on that device. One status line shows a transient
 * message in preference to the connected-device text.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.dlna.DlnaDiscoveryClient
import com.garrorel.pcradio.data.dlna.DlnaPlaybackClient
import com.garrorel.pcradio.domain.dlna.DlnaDevice
import com.garrorel.pcradio.player.StationPlayerState
import kotlinx.coroutines.launch

@Composable
fun ExternalPlaybackDialog(
    visible: Boolean,
    state: StationPlayerState?,
    onDismiss: () -> Unit,
    onDisableLocalPlayback: (DlnaDevice) -> Unit,
) {
    // Returning before any remember or effect runs means that hiding the dialog disposes both
    // effects, which unregisters the router callback and the session listener. The next showing
    // starts with empty lists and a fresh DLNA search.
    if (!visible) return

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Matches only routes that support Cast for the given receiver application id; the same
    // selector filters the list and registers the router callback.
    val selector = remember {
        MediaRouteSelector.Builder()
            .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845"))
            .build()
    }
    // runCatching turns a failure to get the shared Cast context into null. Every later use goes
    // through safe calls, so session tracking and ending are skipped while router routes still
    // appear.
    val castContext = remember(context) {
        runCatching { CastContext.getSharedInstance(context) }.getOrNull()
    }
    val router = remember(context) { MediaRouter.getInstance(context) }
    val discoveryClient = remember(context) { DlnaDiscoveryClient(context) }
    val playbackClient = remember { DlnaPlaybackClient() }
    var castRoutes by remember { mutableStateOf<List<MediaRouter.RouteInfo>>(emptyList()) }
    var dlnaDevices by remember { mutableStateOf<List<DlnaDevice>>(emptyList()) }
    // Starts as true so the first frame shows the spinner rather than the empty message before
    // discovery has run.
    var isSearchingDlna by remember { mutableStateOf(true) }
    var selectedDlnaDevice by remember { mutableStateOf<DlnaDevice?>(null) }
    var castStatusMessage by remember { mutableStateOf<String?>(null) }
    var isActionRunning by remember { mutableStateOf(false) }
    // Id of a route the user tapped whose session has not connected yet; it drives the
    // "connecting" subtitle and keeps the active route from being cleared in the meantime.
    var pendingCastRouteId by remember { mutableStateOf<String?>(null) }
    var activeCastRouteId by remember { mutableStateOf<String?>(null) }
    var activeCastRouteName by remember { mutableStateOf<String?>(null) }

    // Keeps enabled routes that match the selector, minus the router's default route. It collapses
    // routes with identical display names, keeping the first, and sorts by lowercased name. For
    // example, "Kitchen", "kitchen" and "Den" are all kept, since distinctBy compares exact names,
    // and end up in the order Den, Kitchen, kitchen.
    fun refreshCastRoutes() {
        castRoutes = router.routes
            .filter { route ->
                route.isEnabled &&
                    route.matchesSelector(selector) &&
                    route != router.defaultRoute
            }
            .distinctBy { it.name.toString() }
            .sortedBy { it.name.toString().lowercase() }
    }

    // With a connected Cast session, the active id is taken from the router's selected route. The
    // name falls back from the Cast device's friendly name to the route name and then to the
    // previous name.
    fun refreshCastSessionStatus() {
        val session = castContext?.sessionManager?.currentCastSession
        val selectedRoute = router.selectedRoute
        if (session != null && session.isConnected) {
            val selectedDeviceName = session.castDevice?.friendlyName
                ?: selectedRoute.name?.toString()
                ?: activeCastRouteName
            // Clearing the pending id here returns the row's subtitle to the route description
            // once the session is up.
            pendingCastRouteId = null
            activeCastRouteId = selectedRoute.id
            activeCastRouteName = selectedDeviceName
            return
        }

        // While a connection attempt is pending, the current route is kept
        if (pendingCastRouteId == null) {
            activeCastRouteId = null
            activeCastRouteName = null
        }
    }

    // Refreshes once on entry, then on every router event. Route and provider events only rebuild
    // the list, and selection events only recompute session status.
    DisposableEffect(router, selector) {
        refreshCastRoutes()
        refreshCastSessionStatus()
        val callback = object : MediaRouter.Callback() {
            override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
                refreshCastRoutes()
            }

            override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
                refreshCastRoutes()
            }

            override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
                refreshCastRoutes()
            }

            override fun onProviderAdded(
                router: MediaRouter,
                provider: MediaRouter.ProviderInfo,
            ) {
                refreshCastRoutes()
            }

            override fun onProviderChanged(
                router: MediaRouter,
                provider: MediaRouter.ProviderInfo,
            ) {
                refreshCastRoutes()
            }

            override fun onProviderRemoved(
                router: MediaRouter,
                provider: MediaRouter.ProviderInfo,
            ) {
                refreshCastRoutes()
            }

            override fun onRouteSelected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) {
                refreshCastSessionStatus()
            }

            override fun onRouteUnselected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) {
                refreshCastSessionStatus()
            }
        }
        // The active-scan and discovery-request flags keep the router searching while the dialog
        // is shown; removing the callback in onDispose ends that.
        router.addCallback(
            selector,
            callback,
            MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN or MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY,
        )
        onDispose { router.removeCallback(callback) }
    }

    // Resolved during composition because stringResource is composable and cannot be called from
    // the listener callbacks below.
    val connectingText = stringResource(R.string.external_playback_connecting)
    val stoppedText = stringResource(R.string.external_playback_stopped)

    DisposableEffect(castContext, router) {
        refreshCastSessionStatus()
        val sessionManager = castContext?.sessionManager
        // Without a Cast context no listener is registered; an empty onDispose still satisfies
        // DisposableEffect's required result.
        if (sessionManager == null) {
            onDispose {}
        } else {
            val sessionListener = object : SessionManagerListener<CastSession> {
                override fun onSessionStarting(session: CastSession) {
                    castStatusMessage = connectingText
                }

                override fun onSessionStarted(session: CastSession, sessionId: String) {
                    castStatusMessage = null
                    refreshCastSessionStatus()
                }

                // The pending id is cleared before the refresh so the refresh also clears the
                // active route instead of keeping it as if an attempt were still running.
                override fun onSessionStartFailed(session: CastSession, error: Int) {
                    pendingCastRouteId = null
                    castStatusMessage = null
                    refreshCastSessionStatus()
                }

                override fun onSessionEnding(session: CastSession) {
                    // The stopped message is not cleared by onSessionEnded, so it stays visible
                    // until another event or tap replaces it.
                    castStatusMessage = stoppedText
                }

                override fun onSessionEnded(session: CastSession, error: Int) {
                    pendingCastRouteId = null
                    refreshCastSessionStatus()
                }

                // Resuming and suspension change nothing shown; only the outcome of a resume
                // triggers a refresh.
                override fun onSessionResuming(session: CastSession, sessionId: String) = Unit

                override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
                    refreshCastSessionStatus()
                }

                override fun onSessionResumeFailed(session: CastSession, error: Int) {
                    refreshCastSessionStatus()
                }

                override fun onSessionSuspended(session: CastSession, reason: Int) = Unit
            }
            sessionManager.addSessionManagerListener(sessionListener, CastSession::class.java)
            onDispose {
                sessionManager.removeSessionManagerListener(sessionListener, CastSession::class.java)
            }
        }
    }

    // Runs once per showing of the dialog. Any exception from discovery yields an empty list, so
    // the UI falls back to the empty message rather than failing.
    LaunchedEffect(Unit) {
        isSearchingDlna = true
        dlnaDevices = runCatching { discoveryClient.discover() }.getOrDefault(emptyList())
        isSearchingDlna = false
    }

    val searchingText = stringResource(R.string.external_playback_searching)
    val emptyText = stringResource(R.string.external_playback_empty)
    val selectStationText = stringResource(R.string.external_playback_select_station)
    val errorText = stringResource(R.string.external_playback_error)
    // The resource is used as a format string taking one device name.
    val connectedText = stringResource(
        id = R.string.external_playback_connected,
    )
    val connectedDlnaName = selectedDlnaDevice?.friendlyName
    // An active Cast route wins over a selected DLNA device when both exist.
    val connectionText = when {
        activeCastRouteName != null -> String.format(connectedText, activeCastRouteName)
        connectedDlnaName != null -> String.format(connectedText, connectedDlnaName)
        else -> null
    }
    // A transient message takes priority over the connection text. For example, while connecting
    // to a new Cast route, "connecting" replaces the old connected line until the session starts
    // or fails.
    val statusText = castStatusMessage ?: connectionText

    AppAlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = stringResource(R.string.external_playback_dialog_title)) },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The list is capped at 360dp so long lists scroll inside the dialog. The "cast-"
                // and "dlna-" key prefixes keep ids from the two sources from colliding.
                LazyColumn(
                    modifier = Modifier.heightIn(max = 360.dp),
                    verticalArrangement = Arrangement.spacedBy(AppSelectionListItemTokens.itemVerticalPadding),
                ) {
                    if (castRoutes.isNotEmpty()) {
                        items(castRoutes, key = { "cast-${it.id}" }) { route ->
                            AppSelectionListItem(
                                title = route.name.toString(),
                                subtitle = if (route.id == pendingCastRouteId) connectingText else route.description,
                                selected = route.id == activeCastRouteId,
                                onClick = {
                                    if (route.id == activeCastRouteId) {
                                        // Passing true asks the Cast framework to stop casting on
                                        // the receiver as well as leaving the session; listener
                                        // events then refresh the active route.
                                        castContext?.sessionManager?.endCurrentSession(true)
                                        castStatusMessage = stoppedText
                                    } else {
                                        // Marked pending before selecting so
                                        // refreshCastSessionStatus keeps the current state while
                                        // the session is being set up.
                                        pendingCastRouteId = route.id
                                        castStatusMessage = connectingText
                                        router.selectRoute(route)
                                    }
                                },
                            )
                        }
                    }

                    if (dlnaDevices.isNotEmpty()) {
                        items(dlnaDevices, key = { "dlna-${it.id}" }) { device: DlnaDevice ->
                            AppSelectionListItem(
                                title = device.friendlyName,
                                subtitle = state?.name,
                                selected = device.id == selectedDlnaDevice?.id,
                                onClick = {
                                    if (state == null) {
                                        // Without a station there is no stream to send, so only a
                                        // prompt is shown.
                                        castStatusMessage = selectStationText
                                    } else {
                                        coroutineScope.launch {
                                            isActionRunning = true
                                            // The selection, message and local-playback callback
                                            // run only if playStream returns without throwing. A
                                            // failed send leaves the previous selection in place
                                            // and shows the error text.
                                            runCatching {
                                                playbackClient.playStream(device, state)
                                                selectedDlnaDevice = device
                                                castStatusMessage = String.format(
                                                    connectedText,
                                                    device.friendlyName,
                                                )
                                                onDisableLocalPlayback(device)
                                            }.onFailure {
                                                castStatusMessage = errorText
                                            }
                                            isActionRunning = false
                                        }
                                    }
                                },
                            )
                        }
                    }

                    // The placeholder appears only when both lists are empty; it shows the spinner
                    // while DLNA discovery runs and the empty message afterwards.
                    if (castRoutes.isEmpty() && dlnaDevices.isEmpty()) {
                        item {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 0.dp, vertical = 16.dp),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                if (isSearchingDlna) {
                                    CircularProgressIndicator()
                                    Text(text = searchingText)
                                } else {
                                    Text(text = emptyText)
                                }
                            }
                        }
                    }
                }

                if (statusText != null) {
                    Text(
                        text = statusText,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }

                // A local copy is needed because a delegated state property cannot be smart-cast;
                // the button lambdas capture this non-null value.
                val selectedDevice = selectedDlnaDevice
                if (selectedDevice != null) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        AppTextButton(
                            onClick = {
                                coroutineScope.launch {
                                    // isActionRunning disables both buttons until the request
                                    // finishes, so play and stop cannot overlap from these
                                    // buttons.
                                    isActionRunning = true
                                    // A failed play request is swallowed, and the selected device
                                    // is kept.
                                    runCatching { playbackClient.play(selectedDevice) }
                                    isActionRunning = false
                                }
                            },
                            enabled = !isActionRunning,
                            content = { Text(text = stringResource(R.string.external_playback_play)) },
                        )
                        AppTextButton(
                            onClick = {
                                coroutineScope.launch {
                                    isActionRunning = true
                                    runCatching {
                                        playbackClient.stop(selectedDevice)
                                        // The selection is cleared only when stop succeeds;
                                        // clearing it hides this button row and the DLNA connected
                                        // text.
                                        selectedDlnaDevice = null
                                    }
                                    isActionRunning = false
                                }
                            },
                            enabled = !isActionRunning,
                            content = { Text(text = stringResource(R.string.external_playback_stop)) },
                        )
                    }
                }
            }
        },
        confirmButton = {
            AppDialogDismissTextButton(
                text = stringResource(R.string.close),
                onClick = onDismiss,
            )
        },
    )
}
