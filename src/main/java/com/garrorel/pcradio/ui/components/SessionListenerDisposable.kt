/*
 * Effect result that, on dispose, removes the listener registered for CastSession events from the
 * session manager. Session callbacks then stop once the composable leaves composition or its
 * effect keys change.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.DisposableEffectResult
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener

internal class SessionListenerDisposable(
    private val sessionManager: SessionManager,
    private val listener: SessionManagerListener<CastSession>,
) : DisposableEffectResult {
    override fun dispose() {
        sessionManager.removeSessionManagerListener(listener, CastSession::class.java)
    }
}
