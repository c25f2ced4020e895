/*
 * Supplies the Cast framework's options: a fixed receiver application id, resuming a saved
 * session, the reconnection service and session transfer between devices, and no extra session
 * providers.
 */
package com.garrorel.pcradio.player

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

/**
 * Cast options for sessions with the Default Media Receiver.
 */
class RadioCastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions =
        CastOptions.Builder()
            .setReceiverApplicationId("CC1AD845")
            .setResumeSavedSession(true)
            .setEnableReconnectionService(true)
            .setSessionTransferEnabled(true)
            .build()

    /**
     * A null list means only the framework's own Cast session provider is used.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
