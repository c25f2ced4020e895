/*
 * Asks RadioPlayerService, through explicit intents, to pause playback for an interstitial and to
 * resume it afterwards.
 */
package com.garrorel.pcradio.ui.ads

import android.content.Context
import android.content.Intent
import com.garrorel.pcradio.player.RadioPlayerService
import com.garrorel.pcradio.util.AppLog

internal class InterstitialAudioPlaybackCoordinator(context: Context) {
    /**
     * Only the application context is held, so no activity is kept alive here.
     */
    private val appContext = context.applicationContext

    fun pauseForInterstitial() {
        dispatch("com.garrorel.pcradio.ACTION_PAUSE_FOR_INTERSTITIAL")
    }

    fun resumeAfterInterstitial() {
        dispatch("com.garrorel.pcradio.ACTION_RESUME_AFTER_INTERSTITIAL")
    }

    private fun dispatch(action: String) {
        val intent = Intent(appContext, RadioPlayerService::class.java).apply {
            this.action = action
            putExtra("EXTRA_ALLOW_NOTIFICATION", true)
        }
        // startService can throw, for example under background start limits; the failure is only
        // logged and the caller continues.
        runCatching { appContext.startService(intent) }
            .onFailure { error ->
                AppLog.w("RS_ADS", "Interstitial playback coordination failed for action=$action", error)
            }
    }
}
