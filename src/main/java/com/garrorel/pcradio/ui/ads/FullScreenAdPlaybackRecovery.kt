/*
 * Ties a playback session to whether a fullscreen ad is on screen. The first showing = true begins
 * a session, showing = false finishes it normally, and cancel finishes it with allowRecovery =
 * false. When the application is not PCRadioApp, no session is ever begun.
 */
package com.garrorel.pcradio.ui.ads

import android.app.Application
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.domain.player.FullScreenAdPlaybackSessions

internal class FullScreenAdPlaybackRecovery(
    application: Application,
) {
    private val sessions = (application as? PCRadioApp)?.fullScreenAdPlaybackSessions
    private var session: FullScreenAdPlaybackSessions.Session? = null

    fun onShowingChanged(showing: Boolean) {
        if (showing) {
            // Repeated true calls keep the first session instead of beginning a second.
            if (session == null) {
                session = sessions?.begin()
            }
        } else {
            val activeSession = session
            // The field is cleared before finish, so a reentrant call sees no session.
            session = null
            activeSession?.finish()
        }
    }

    fun cancel() {
        val activeSession = session
        session = null
        // Unlike hiding, cancel finishes with allowRecovery = false.
        activeSession?.finish(allowRecovery = false)
    }
}
