/*
 * Brings the app back from a stuck full-screen ad: it calls suppressReturnAds with the reason,
 * then relaunches MainActivity with that reason as an extra, and a failed launch is only logged.
 */
package com.garrorel.pcradio.ui.ads

import android.app.Application
import android.content.Intent
import com.garrorel.pcradio.MainActivity
import com.garrorel.pcradio.util.AppLog

internal fun recoverFromStuckFullScreenAd(
    application: Application,
    reason: String,
) {
    suppressReturnAds(application, reason)
    // NEW_TASK is required because an Application context has no task of its own to start an
    // activity in.
    val intent = Intent(application, MainActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        .putExtra("full_screen_ad_recovery_reason", reason)
    try {
        application.startActivity(intent)
    } catch (e: Throwable) {
        AppLog.w("RS_ADS", "Failed to recover from stuck fullscreen ad.", e)
    }
}
