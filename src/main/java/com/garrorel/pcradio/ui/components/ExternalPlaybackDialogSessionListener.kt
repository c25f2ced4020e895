/*
 * Maps Cast session lifecycle events onto the Compose states that the route action and router
 * callback also use. The starting and resuming events show a connecting message built from the
 * known device name. The started and resumed events first call refreshCastSessionStatus, then show
 * a connected message if a device name remains. The ending, ended, failure and suspension events
 * clear route ids and set a stopped message, an error message or null.
 */
package com.garrorel.pcradio.ui.components

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.mediarouter.media.MediaRouter

import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.garrorel.pcradio.R

private class ExternalPlaybackDialogSessionListener(
    private val mediaRouter: MediaRouter,
    private val connectingTextPattern: String,
    private val activeCastDeviceName: MutableState<String?>,
    private val statusText: MutableState<String?>,
    private val castContext: CastContext,
    private val pendingCastRouteId: MutableState<String?>,
    private val connectedCastRouteId: MutableState<String?>,
    private val context: Context,
    private val stoppedText: String
) : SessionManagerListener<CastSession> {
    override fun onSessionEnded(session: CastSession, error: Int) {
        // The name is read before the states are cleared, falling back to the session's device
        // name. For example, error 0 with the name "TV" shows stoppedText, while a nonzero error
        // or a blank name sets the status to null.
        val deviceName = activeCastDeviceName.value
            ?: session.castDevice?.friendlyName
        pendingCastRouteId.value = null
        connectedCastRouteId.value = null
        activeCastDeviceName.value = null
        // Report a stop only when the session ended without error on a known device
        statusText.value = if (error == 0 && !deviceName.isNullOrBlank()) stoppedText else null
    }

    override fun onSessionEnding(session: CastSession) {
        // The stopped text appears while teardown is still in progress, and onSessionEnded may
        // later replace it with null.
        statusText.value = stoppedText
    }

    override fun onSessionResumeFailed(session: CastSession, error: Int) {
        // Only the pending id is dropped here. The connected id and device name are left for
        // refreshCastSessionStatus to re-derive, and the error text is written after that call.
        pendingCastRouteId.value = null
        refreshCastSessionStatus(
            castContext = castContext,
            mediaRouter = mediaRouter,
            activeCastDeviceName = activeCastDeviceName,
            pendingCastRouteId = pendingCastRouteId,
            connectedCastRouteId = connectedCastRouteId
        )
        statusText.value = context.getString(R.string.external_playback_error)
    }

    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
        refreshCastSessionStatus(
            castContext = castContext,
            mediaRouter = mediaRouter,
            activeCastDeviceName = activeCastDeviceName,
            pendingCastRouteId = pendingCastRouteId,
            connectedCastRouteId = connectedCastRouteId
        )
        // The connected message appears only if a device name is still set after the refresh;
        // otherwise the status text is left as it was.
        activeCastDeviceName.value?.let { deviceName ->
            statusText.value = context.getString(R.string.external_playback_connected, deviceName)
        }
    }

    override fun onSessionResuming(session: CastSession, sessionId: String) {
        // This falls back to the selected route's name. A null name becomes empty and is then
        // skipped by the blank check, so the status stays unchanged.
        val deviceName = activeCastDeviceName.value
            ?: mediaRouter.selectedRoute.name?.toString().orEmpty()
        if (deviceName.isNotBlank()) {
            statusText.value = connectingTextPattern.format(deviceName)
        }
    }

    override fun onSessionStartFailed(session: CastSession, error: Int) {
        // A failed start resets all three states, whereas a failed resume keeps the connected id
        // and name for the refresh to decide.
        pendingCastRouteId.value = null
        connectedCastRouteId.value = null
        activeCastDeviceName.value = null
        statusText.value = context.getString(R.string.external_playback_error)
    }

    override fun onSessionStarted(session: CastSession, sessionId: String) {
        refreshCastSessionStatus(
            castContext = castContext,
            mediaRouter = mediaRouter,
            activeCastDeviceName = activeCastDeviceName,
            pendingCastRouteId = pendingCastRouteId,
            connectedCastRouteId = connectedCastRouteId
        )
        // Like the resumed case, the connected message is shown only when the refresh leaves a
        // device name in place.
        activeCastDeviceName.value?.let { deviceName ->
            statusText.value = context.getString(R.string.external_playback_connected, deviceName)
        }
    }

    override fun onSessionStarting(session: CastSession) {
        // This uses the same name fallback and blank check as onSessionResuming.
        val deviceName = activeCastDeviceName.value
            ?: mediaRouter.selectedRoute.name?.toString().orEmpty()
        if (deviceName.isNotBlank()) {
            statusText.value = connectingTextPattern.format(deviceName)
        }
    }

    override fun onSessionSuspended(session: CastSession, reason: Int) {
        // Suspension clears both route ids but keeps activeCastDeviceName, so onSessionResuming
        // and onSessionResumed can still use that name.
        pendingCastRouteId.value = null
        connectedCastRouteId.value = null
        statusText.value = context.getString(R.string.external_playback_error)
    }
}
